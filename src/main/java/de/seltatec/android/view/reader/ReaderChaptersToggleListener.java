/*
 * Click listener that forwards every click to the reader activity's toggleChapters and keeps no
 * state.
 */
package de.seltatec.android.view.reader;

import android.view.View;

class ReaderChaptersToggleListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderChaptersToggleListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleChapters();
	}

}
