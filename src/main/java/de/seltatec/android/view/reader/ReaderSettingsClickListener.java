package de.seltatec.android.view.reader;

import android.view.View;

/**
 * Click handler that opens the go-to-page dialog.
 */
class ReaderSettingsClickListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderSettingsClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showGotoDialog();
	}

}
