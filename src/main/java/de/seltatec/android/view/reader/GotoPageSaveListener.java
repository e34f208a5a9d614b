package de.seltatec.android.view.reader;

import android.app.Activity;
import android.view.View;

/**
 * Saves the typed page number into the dialog and reports RESULT_OK on success or RESULT_CANCELED on
 * unparsable input.
 */
class GotoPageSaveListener implements View.OnClickListener {
	
	private final GotoPageDialogFragment fragment; 

	GotoPageSaveListener(GotoPageDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		try {
			// Empty or non-numeric text throws NumberFormatException; the number is not checked
			// against the maximum page.
			fragment.selectedPageNumber = Integer.parseInt(fragment.pageNumberInput.getText().toString());
			if (fragment.listener != null) fragment.listener.onResult(Activity.RESULT_OK);
		} catch (NumberFormatException e) {
			if (fragment.listener != null) fragment.listener.onResult(Activity.RESULT_CANCELED);
		}
		
		// The dialog closes in both cases, after the listener has run.
		fragment.dismiss();
	}

}
