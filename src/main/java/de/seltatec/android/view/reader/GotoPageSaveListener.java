package de.seltatec.android.view.reader;

import android.view.View;

/**
 * Saves the typed page number into the dialog and reports -1 on success or 0 on unparsable input.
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
			int pageNumber = Integer.parseInt(fragment.pageNumberInput.getText().toString());
			fragment.selectedPageNumber = pageNumber;
			if (fragment.listener != null) fragment.listener.onResult(-1);
		} catch (NumberFormatException e) {
			if (fragment.listener != null) fragment.listener.onResult(0);
		}
		
		// The dialog closes in both cases, after the listener has run.
		fragment.dismiss();
	}

}
