/*
 * Runs on the UI thread, stores the poller's percentage on the book, and notifies the library only
 * on a rise of at least 3 points: 10 to 13 notifies, 10 to 12 does not.
 */
package de.seltatec.android.library;

/**
 * Verantwortlich für die Erhöhung des Fortschrittsbalkens der Livebooks
 */
class ProgressUpdater implements Runnable {

	private final DownloadProgressPoller poller;
	private final int progress;

	ProgressUpdater(DownloadProgressPoller poller, int progress) {
		this.poller = poller;
		this.progress = progress;
	}

	@Override
	public void run() {
		int oldProgress = poller.book.getDownloadProgress();
		poller.book.setDownloadProgress(this.progress);
		if ((this.progress - oldProgress) >= 3) {
			poller.provider.notifyBookUpdated(poller.book.getId());
		}
	}
}
