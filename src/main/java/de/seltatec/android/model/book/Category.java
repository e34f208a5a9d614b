package de.seltatec.android.model.book;

import de.seltatec.android.model.helper.Listable;

/**
 * A library category; the description holds the count text shown below the name.
 */
public class Category implements Listable {

	private String name;
	private String description;
	/**
	 * Starts false; selection is the only mutable state, as name and description are set once in
	 * the constructor.
	 */
	private boolean selected;

	public Category(String name, String description) {
		this.name = name;
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
