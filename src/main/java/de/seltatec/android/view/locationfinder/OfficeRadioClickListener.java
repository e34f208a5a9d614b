/*
 * On click, unchecks the organization radio and has the fragment recompute which form fields are
 * enabled.
 */
package de.seltatec.android.view.locationfinder;

import android.view.View;

class OfficeRadioClickListener implements View.OnClickListener {
	final LocationFinderFragment fragment;
	
	OfficeRadioClickListener(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// Unchecking before updateFormEnabled lets the update see the final radio state.
		fragment.organizationRadio.setChecked(false);
		fragment.updateFormEnabled();
	}
}
