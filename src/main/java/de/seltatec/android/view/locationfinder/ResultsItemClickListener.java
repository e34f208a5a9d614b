/*
 * Routes a tap in the results list to the results fragment, which takes the office at that
 * position from its adapter and opens its detail screen.
 */
package de.seltatec.android.view.locationfinder;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.locationfinder.Office;

class ResultsItemClickListener implements AdapterView.OnItemClickListener {
	final LocationFinderResultsFragment fragment;
	
	ResultsItemClickListener(LocationFinderResultsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No offset is applied, so the position indexes the adapter directly.
		Office office = (Office) fragment.adapter.getItem(position);
		
		fragment.showDetail(office);
	}
}
