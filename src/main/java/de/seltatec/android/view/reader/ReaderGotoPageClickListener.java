/*
 * Click listener that opens the reader activity's go-to-page dialog on each click.
 */
package de.seltatec.android.view.reader;

import android.view.View;

class ReaderGotoPageClickListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderGotoPageClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showGotoDialog();
	}

}
