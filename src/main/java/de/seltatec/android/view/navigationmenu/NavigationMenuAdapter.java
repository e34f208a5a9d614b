/*
 * Turns the caller's item list into menu rows of two view types, separators and entries;
 * separators are disabled so they can't be clicked. getView picks the title, colour and icon for
 * each entry, and adds a count badge to the basket icon when basketCount is above zero.
 * basketCount and loggedIn are read only while rows are built, so a change to them shows on the
 * next getView.
 */
package de.seltatec.android.view.navigationmenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.view.R;
import de.seltatec.android.view.navigationmenu.NavigationMenuItem.NavigationMenuItemType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Rows of the navigation menu: entries with icon and title, and separators. The basket entry
 * shows the number of positions, the login entry whether a user is logged in.
 */
public class NavigationMenuAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	private final ArrayList<NavigationMenuItem> items;
	private final Context context;
	private int basketCount;
	private boolean loggedIn;

	public NavigationMenuAdapter(ArrayList<NavigationMenuItem> items, int basketCount, boolean loggedIn, Context context) {
		// The list is kept, not copied, so the caller's later changes appear once the list
		// refreshes.
		this.items = items;
		this.basketCount = basketCount;
		this.loggedIn = loggedIn;
		this.context = context;
	}

	public void setBasketCount(int basketCount) {
		this.basketCount = basketCount;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public NavigationMenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, so that rows are
		// recycled only within their own type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType() == NavigationMenuItemType.SEPARATOR ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationMenuItem item = items.get(position);
		if (getItemViewType(position) == TYPE_SEPARATOR) {
			// A recycled separator needs no binding; getItemViewType ensures convertView is a
			// separator row here.
			return convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.navigation_menu_list_separator, parent, false);
		}
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.navigation_menu_list_item, parent, false);
		// One colour serves the title, icon and badge: the main colour for the active entry, dark
		// grey otherwise.
		int color = context.getResources().getColor(item.isActive() ? R.color.LVBColorMain : R.color.LVBColorTextDarkGrey);

		String title = item.getTitle();
		if (item.getType() == NavigationMenuItemType.LOGIN && loggedIn) {
			title = "Abmeldung";
		}
		TextView titleView = findView(row, TextView.class);
		titleView.setText(title);
		titleView.setTextColor(color);
		row.setActivated(item.isActive());

		BitmapDrawable icon = null;
		try {
			icon = ImageUtils.createIconDrawable(item.getIconPath(), color, new Rect(0, 0, 32, 32), context);
			if (item.getType() == NavigationMenuItemType.BASKET && basketCount > 0) {
				// The badge drawable takes over the icon's 32 by 32 bounds, which
				// setCompoundDrawables needs in order to draw it at that size.
				Rect bounds = icon.getBounds();
				icon = ImageUtils.createBadgeDrawable(icon.getBitmap(), basketCount, color,
						context.getResources().getColor(R.color.LVBColorContentBackground), context);
				icon.setBounds(bounds);
			}
		} catch (IOException e) {
			// the entry keeps its title without icon
		}
		ImageView iconView = findView(row, ImageView.class);
		// A row layout with an ImageView gets the icon there; otherwise the icon is drawn left of
		// the title. A failed icon load leaves null, which clears any recycled icon.
		if (iconView != null) {
			iconView.setImageDrawable(icon);
		} else {
			titleView.setCompoundDrawables(icon, null, null, null);
		}
		return row;
	}

	/**
	 * The row itself or its first child view of the given class.
	 */
	private static <T extends View> T findView(View view, Class<T> type) {
		// Searches depth-first in child order: it returns the first match, checking the view
		// itself before its children, or null if there is none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findView(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
