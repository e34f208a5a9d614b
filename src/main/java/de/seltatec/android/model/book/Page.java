/*
 * Holds one page's number and the hotspots and hotspot articles placed on it.
 */
package de.seltatec.android.model.book;

import de.seltatec.android.model.hotspots.Hotspot;
import de.seltatec.android.model.hotspots.HotspotArticle;

import java.util.ArrayList;
import java.util.List;

public class Page {
	
	private int number;
	
	/**
	 * Both lists exist from construction and have no setters, so callers add to them through the
	 * getters.
	 */
	private List<Hotspot> hotspots = new ArrayList<Hotspot>();
	private List<HotspotArticle> hotspotArticles = new ArrayList<HotspotArticle>();
	
	public List<Hotspot> getHotspots() {
		return hotspots;
	}
	public List<HotspotArticle> getHotspotArticles() {
		return hotspotArticles;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
}
