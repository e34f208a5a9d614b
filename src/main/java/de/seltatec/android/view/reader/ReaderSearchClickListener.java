package de.seltatec.android.view.reader;

import android.view.View;

/**
 * Click handler that toggles the thumbnails panel.
 */
class ReaderSearchClickListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderSearchClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleThumbnails();
	}

}
