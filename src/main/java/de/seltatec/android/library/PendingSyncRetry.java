package de.seltatec.android.library;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;

/**
 * Runnable that syncs one book through the provider after the login, but only when a user is
 * logged in.
 */
class PendingSyncRetry implements Runnable {

	final LibraryProvider provider;
	final Seltatec seltatec;
	final MainActivity activity;
	
	PendingSyncRetry(LibraryProvider provider, Seltatec seltatec, MainActivity activity) {
		this.provider = provider;
		this.seltatec = seltatec;
		this.activity = activity;
	}

	/**
	 * The user is checked when the runnable runs, not when it is built, so a login that finishes
	 * in between is honoured.
	 */
	@Override
	public void run() {
		// If login was cancelled the user stays null and no sync is started.
		if(provider.application.userManager.getCurrentUser() != null) {
			provider.syncBook(seltatec, activity);
		}
	}
	
}
