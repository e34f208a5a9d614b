package de.seltatec.android.view.reader;

import android.view.View;

/**
 * Click handler that toggles the hotspots panel.
 */
class ReaderChaptersClickListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderChaptersClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleHotspots();
	}

}
