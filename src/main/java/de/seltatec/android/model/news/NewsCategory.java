package de.seltatec.android.model.news;

/**
 * A named group of news channels.
 */
public class NewsCategory {

	/**
	 * Null until setName is called; there is no constructor taking it.
	 */
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
