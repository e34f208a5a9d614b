/*
 * Mutable title and text, both null until set; each Hotspot creates one, which its shallow copies
 * share.
 */
package de.seltatec.android.model.hotspots;

public class Tooltip {
	
	private String title;
	private String text;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
