/*
 * Deletes the given book through the library provider when the user confirms a dialog with the
 * positive button; any other button leaves the book untouched.
 */
package de.seltatec.android.library;

import android.app.Dialog;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.common.DefaultDialogFragment;

class LibraryConfirmListener implements DefaultDialogFragment.DialogListener {

	final LibraryProvider provider;
	final Seltatec seltatec;
	
	LibraryConfirmListener(LibraryProvider provider, Seltatec seltatec) {
		this.provider = provider;
		this.seltatec = seltatec;
	}

	@Override
	public void onResult(int which) {
		if(which == Dialog.BUTTON_POSITIVE) {
			provider.deleteBook(seltatec);
		}
	}

}
