/*
 * Click listener that forwards every click to the reader activity's toggleThumbnails and keeps no
 * state.
 */
package de.seltatec.android.view.reader;

import android.view.View;

class ReaderThumbnailsToggleListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderThumbnailsToggleListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleThumbnails();
	}

}
