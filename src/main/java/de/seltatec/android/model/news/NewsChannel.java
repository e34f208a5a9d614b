package de.seltatec.android.model.news;

import java.util.ArrayList;

/**
 * A news feed with its current items; the item list is live and filled by the data sources.
 */
public class NewsChannel {

	private String name;
	private String url;
	private boolean enabled;
	/**
	 * Channels start selected, while enabled starts false until it is set.
	 */
	private boolean selected = true;
	private NewsCategory category;
	private ArrayList<News> items = new ArrayList<News>();

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * True when the user may switch the channel off (the config's "Deselectable").
	 */
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * False when the user has switched the channel off; its items are then not shown.
	 */
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public NewsCategory getCategory() {
		return category;
	}
	public void setCategory(NewsCategory category) {
		this.category = category;
	}
	/**
	 * Returns the live list, not a copy, so callers' changes show up in the channel; there is no
	 * setter to replace it.
	 */
	public ArrayList<News> getItems() {
		return items;
	}

}
