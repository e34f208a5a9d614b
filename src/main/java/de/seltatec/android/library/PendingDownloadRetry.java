/*
 * Runs after the login shown by handleBookAction and repeats the book action without details, but
 * only when a user is now logged in; with no logged-in user nothing happens.
 */
package de.seltatec.android.library;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;

/**
 * Führt die Aktion für das Seltatec nach der Anmeldung erneut aus
 */
class PendingDownloadRetry implements Runnable {

	private final LibraryProvider provider;
	private final Seltatec book;
	private final MainActivity activity;

	PendingDownloadRetry(LibraryProvider provider, Seltatec book, MainActivity activity) {
		super();
		this.provider = provider;
		this.book = book;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (provider.application.userManager.getCurrentUser() != null) {
			provider.handleBookAction(this.book, false, this.activity);
		}
	}
}
