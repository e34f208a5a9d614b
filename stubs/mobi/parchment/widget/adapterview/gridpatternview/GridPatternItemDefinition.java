/*
 * Stand-in for Parchment's GridPatternItemDefinition (the Parchment widget library is not served):
 * the cell an item takes within a grid pattern group, in grid units.
 */
package mobi.parchment.widget.adapterview.gridpatternview;

public class GridPatternItemDefinition {

    private final int top;
    private final int left;
    private final int height;
    private final int width;

    public GridPatternItemDefinition(int top, int left, int height, int width) {
        this.top = top;
        this.left = left;
        this.height = height;
        this.width = width;
    }
}
