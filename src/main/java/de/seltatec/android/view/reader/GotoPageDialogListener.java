package de.seltatec.android.view.reader;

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
		// Only -1 (successful save) moves the reader; 0 from bad input is ignored.
		if (result == -1) {
			activity.showPage(fragment.getSelectedPageNumber());

		}
		
	}

}
