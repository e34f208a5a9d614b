package de.seltatec.android.model.news;

import java.util.ArrayList;

/**
 * A news feed with its current items; the item list is live and filled by the data sources.
 */
public class NewsChannel {

	private String name;
	private String url;
	private boolean enabled;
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
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public NewsCategory getCategory() {
		return category;
	}
	public void setCategory(NewsCategory category) {
		this.category = category;
	}
	public ArrayList<News> getItems() {
		return items;
	}

}
