package de.seltatec.android.view.reader;

import android.view.View;

/**
 * Click handler that toggles the chapters panel.
 */
class ReaderMenuClickListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderMenuClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleChapters();
	}

}
