/*
 * Opens the detail view for the office behind a tapped result row, taking the item at the clicked
 * position from the fragment's result adapter.
 */
package de.seltatec.android.view.locationfinder;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.locationfinder.Office;

class OfficeItemClickListener implements AdapterView.OnItemClickListener {
	final LocationFinderFragment fragment;
	
	OfficeItemClickListener(LocationFinderFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position is used as it is, unlike the contact listeners, so rows map one-to-one to
		// adapter items.
		Office office = (Office) fragment.resultAdapter.getItem(position);
		fragment.showOfficeDetail(office);
	}
}
