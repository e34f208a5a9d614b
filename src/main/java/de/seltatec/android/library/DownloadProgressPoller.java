package de.seltatec.android.library;

import android.app.Activity;
import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import de.seltatec.android.model.book.Seltatec;

/**
 * Überwacht den Fortschritt eines Downloads
 */
class DownloadProgressPoller implements Runnable {

	final LibraryProvider provider;

	final int downloadId;
	final DownloadManager downloadManager;
	final Activity activity;
	final Seltatec book;

	DownloadProgressPoller(LibraryProvider provider, int downloadId, DownloadManager downloadManager, Activity activity, Seltatec book) {
		this.provider = provider;
		this.downloadId = downloadId;
		this.downloadManager = downloadManager;
		this.activity = activity;
		this.book = book;
	}

	@Override
	public void run() {

		boolean run = true;

		while (run) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			// The query runs again in each pass, half a second apart, so this thread keeps polling
			// until the download ends.
			Cursor cursor = downloadManager.query(query);
			// No row means the download was removed; the read below then throws, which ends the
			// loop.
			cursor.moveToFirst();

			try {

				// Prüfe ob download fertig oder fehlgeschlagen
				int status = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// The loop ends on success or failure; the last progress is still sent.
				if (status == DownloadManager.STATUS_SUCCESSFUL
						|| status == DownloadManager.STATUS_FAILED) {
					run = false;
				}
				if (status == DownloadManager.STATUS_FAILED) {
					int reason = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_REASON));
					Log.d("SELTATEC", "download failed, reason: " + reason);
				}

				int bytesDownloaded = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				int bytesTotal = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				// The total is -1 or 0 while the download is pending; the progress then stays 0.
				int progress = bytesTotal <= 0 ? 0 : Math
						.round((bytesDownloaded * 100L) / bytesTotal);

				// Book progress is changed only on the UI thread.
				activity.runOnUiThread(new ProgressUpdater(this, progress));

			} catch (CursorIndexOutOfBoundsException e) {
				run = false;
			}
			cursor.close();
			// Without a pause the passes would flood the UI thread with progress updates.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				run = false;
			}
		}
	}
}
