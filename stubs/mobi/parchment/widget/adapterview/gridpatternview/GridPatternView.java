/*
 * Stand-in for Parchment's GridPatternView (the Parchment widget library is not served): a plain
 * GridView that keeps the pattern groups it is given and lays its items out one per cell.
 */
package mobi.parchment.widget.adapterview.gridpatternview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class GridPatternView extends GridView {

    private final List<List<GridPatternItemDefinition>> groups = new ArrayList<List<GridPatternItemDefinition>>();

    public GridPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Copies the group: callers reuse and clear their list after adding it. */
    public void addGridPatternGroupDefinition(List<GridPatternItemDefinition> group) {
        groups.add(new ArrayList<GridPatternItemDefinition>(group));
    }
}
