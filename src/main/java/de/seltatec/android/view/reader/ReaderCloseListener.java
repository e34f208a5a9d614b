/*
 * Click listener that closes the reader by finishing its activity on each click.
 */
package de.seltatec.android.view.reader;

import android.view.View;

class ReaderCloseListener implements View.OnClickListener {
	
	private final ReaderActivity activity; 

	ReaderCloseListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
