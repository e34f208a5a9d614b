/*
 * Runs the fragment's search on every click of the view this listener is registered on.
 */
package de.seltatec.android.view.locationfinder;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
	final LocationFinderFragment fragment;
	
	SearchButtonClickListener(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.search();
	}
}
