package de.seltatec.android.view.locationfinder;

import android.view.View;

class ClearRememberCheckClickListener implements View.OnClickListener {
	final LocationFinderFragment fragment;
	
	ClearRememberCheckClickListener(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.organizationRadio.setChecked(false);
		fragment.updateFormEnabled();
	}
}
