/*
 * Click listener that forwards every click to the reader activity's toggleHotspots and keeps no
 * state.
 */
package de.seltatec.android.view.reader;

import android.view.View;

class ReaderHotspotsToggleListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderHotspotsToggleListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleHotspots();
	}

}
