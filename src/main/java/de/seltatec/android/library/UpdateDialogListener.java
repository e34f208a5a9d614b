/*
 * Handles the answer to the update dialog that handleBookAction shows for an installed book with a
 * newer version. The positive button resets the book to a fresh, not yet installed state and
 * reinstalls it through purchaseBook; any other answer opens the installed version in the reader.
 */
package de.seltatec.android.library;

import android.content.DialogInterface;

import de.seltatec.android.core.utils.io.FileUtils;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.common.DefaultDialogFragment;

import java.io.File;

/**
 * Listener, der bei einem Update eines Livebooks das Herunterladen/Updaten des vorhandenen Livebooks initiiert
 */
class UpdateDialogListener implements DefaultDialogFragment.DialogListener {

	private final LibraryProvider provider;
	private final Seltatec book;
	private final MainActivity activity;

	UpdateDialogListener(LibraryProvider provider, Seltatec book, MainActivity activity) {
		super();
		this.provider = provider;
		this.book = book;
		this.activity = activity;
	}

	@Override
	public void onResult(int which) {
		// Buch aktualisieren oder Buch öffnen
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Setze Installationsstatus des Livebooks zurück
			this.book.setStateInstallation(Seltatec.StateInstallation.StateInstallationPending);
			// Installation and general state are reset in memory and database, and the book's
			// bookmarks are removed before its files go.
			this.provider.application.databaseManager.setInstallationState(Seltatec.StateInstallation.StateInstallationPending, this.book.getId());
			this.book.setStateGeneral(Seltatec.StateGeneral.StateGeneralDefault);
			this.provider.application.databaseManager.setGeneralState(Seltatec.StateGeneral.StateGeneralDefault, this.book.getId());
			this.provider.application.databaseManager.deleteBookmarks(this.book.getId());
			// The unpacked book lives in a folder named by its id under the application's books
			// directory and is deleted with all its contents.
			String path = this.provider.application.booksDirectory + File.separator + this.book.getId();
			FileUtils.deleteRecursively(new File(path));
			// A priced book not yet bought goes back through the store; otherwise the download
			// starts again.
			this.provider.purchaseBook(this.book, this.activity);
		} else {
			this.provider.openReader(this.book, this.activity);
		}
	}
}
