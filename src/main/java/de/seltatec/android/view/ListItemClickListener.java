/*
 * Forwards a tap on a navigation list row to the main activity, which selects the item at that
 * row's position.
 */
package de.seltatec.android.view;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	ListItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectNavigationItem(position);
	}

}
