/*
 * Click listener that forwards every click to the reader activity's toggleSearch.
 */
package de.seltatec.android.view.reader;

import android.view.View;

class ReaderSearchToggleListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderSearchToggleListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSearch();
	}

}
