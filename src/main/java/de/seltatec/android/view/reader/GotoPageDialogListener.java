package de.seltatec.android.view.reader;

import android.app.Activity;

import de.seltatec.android.view.common.DefaultDialogFragment;

/**
 * Navigates to the page chosen in the go-to dialog.
 */
class GotoPageDialogListener implements DefaultDialogFragment.DialogListener {
	
	private final ReaderActivity activity; 
	private final GotoPageDialogFragment fragment;

	GotoPageDialogListener(ReaderActivity activity, GotoPageDialogFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public void onResult(int result) {
		// Only a successful save moves the reader; RESULT_CANCELED from bad input is ignored.
		if (result == Activity.RESULT_OK) {
			activity.showPage(fragment.getSelectedPageNumber());

		}
		
	}

}
