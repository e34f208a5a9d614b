package de.seltatec.android.view.navigationmenu;

/**
 * One entry of the navigation menu: a component, login, basket, preferences, imprint or a
 * separator.
 */
public class NavigationMenuItem {

	public enum NavigationMenuItemType {
		/**
		 * NavigationMenuAdapter draws SEPARATOR entries as disabled dividers. LOGIN and BASKET
		 * entries get a changed title or a badge.
		 */
		DEFAULT, LOGIN, BASKET, SEPARATOR, PREFERENCES, IMPRINT
	}

	/**
	 * Entries are DEFAULT unless a type is set.
	 */
	private NavigationMenuItemType type = NavigationMenuItemType.DEFAULT;
	private String title;
	/**
	 * Asset path of the SVG icon.
	 */
	private String iconPath;
	/**
	 * Active entries are highlighted and drawn in the main color.
	 */
	private boolean active;
	private boolean selectable;
	/**
	 * The app component or provider behind the entry.
	 */
	private Object data;

	public NavigationMenuItemType getType() {
		return type;
	}

	public void setType(NavigationMenuItemType type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
