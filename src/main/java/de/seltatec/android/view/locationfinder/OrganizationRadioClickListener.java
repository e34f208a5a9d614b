/*
 * On click, unchecks the office radio and has the fragment recompute which form fields are
 * enabled.
 */
package de.seltatec.android.view.locationfinder;

import android.view.View;

class OrganizationRadioClickListener implements View.OnClickListener {
	final LocationFinderFragment fragment;
	
	OrganizationRadioClickListener(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// The other radio is cleared first, so updateFormEnabled reads the final state.
		fragment.officeRadio.setChecked(false);
		fragment.updateFormEnabled();
	}
}
