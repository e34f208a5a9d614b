/*
 * Turns a tap on a hotspot list row into the adapter's hotspot at that position and passes it to
 * the activity's hotspot handling.
 */
package de.seltatec.android.view.reader;

import android.view.View;
import android.widget.AdapterView;

class HotspotClickListener implements AdapterView.OnItemClickListener {
	
	private final ReaderActivity activity; 

	HotspotClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.handleHotspot(activity.hotspotsAdapter.getHotspot(position));		
	}

}
