/*
 * Click listener that forwards every click to the reader activity's toggleArticles and keeps no
 * state.
 */
package de.seltatec.android.view.reader;

import android.view.View;

class ReaderArticlesToggleListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderArticlesToggleListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleArticles();
	}

}
