package de.seltatec.android.model.hotspots;

/**
 * Both fields start null.
 */
public class Tooltip {
	
	private String title;
	private String text;
	
	public String getTitle() {
		return title;
	}
	/**
	 * The parameter named caption sets the title.
	 */
	public void setTitle(String caption) {
		this.title = caption;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
