package de.seltatec.android.view.locationfinder;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final LocationFinderFragment fragment;
	
	ReloadClickListener(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.search();
	}
}
