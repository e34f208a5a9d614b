package de.seltatec.android.view.reader;

import android.view.View;

/**
 * Click handler that toggles the articles panel.
 */
class ReaderNextClickListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderNextClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleArticles();
	}

}
