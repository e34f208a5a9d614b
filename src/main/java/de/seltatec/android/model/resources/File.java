package de.seltatec.android.model.resources;

import java.io.Serializable;

/**
 * A media file of a book: ONLINE files are loaded from their url, OFFLINE files from their path
 * inside the book's folder.
 */
public class File implements Serializable {

	public enum Location {
		ONLINE, OFFLINE
	}

	/**
	 * All fields start null, and nothing here ties the location to which of url or path is filled.
	 */
	private Location location;
	private String url;
	private String path;

	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

}
