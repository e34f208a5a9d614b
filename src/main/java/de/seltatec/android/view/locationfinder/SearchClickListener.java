package de.seltatec.android.view.locationfinder;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final LocationFinderFragment fragment;

	SearchClickListener(LocationFinderFragment locationFinderFragment) {
		this.fragment = locationFinderFragment;
	}
	@Override
	public void onClick(View v) {
		
		fragment.requestCurrentLocation();

	}
}
