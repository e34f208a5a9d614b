package de.seltatec.android.library;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;

/**
 * Runnable that syncs one book through the provider, but only while the downloader's task
 * reference is set.
 */
class SeltatecOpenTask implements Runnable {

	final LibraryProvider provider;
	final Seltatec seltatec;
	final MainActivity activity;
	
	SeltatecOpenTask(LibraryProvider provider, Seltatec seltatec, MainActivity activity) {
		this.provider = provider;
		this.seltatec = seltatec;
		this.activity = activity;
	}

	@Override
	public void run() {
		// When the download task is null, run() does nothing, so no sync is started.
		if(provider.downloader.downloadTask.getTask() != null) {
			provider.syncBook(seltatec, activity);
		}
	}
	
}
