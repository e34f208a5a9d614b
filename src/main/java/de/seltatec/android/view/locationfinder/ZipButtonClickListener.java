/*
 * Asks the fragment to request the current location on every click of the view this listener is
 * registered on.
 */
package de.seltatec.android.view.locationfinder;

import android.view.View;

class ZipButtonClickListener implements View.OnClickListener {
	final LocationFinderFragment fragment;

	ZipButtonClickListener(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		
		fragment.requestCurrentLocation();

	}
}
