/*
 * Listens for DownloadManager completion broadcasts and acts on the download's status. A
 * successful download marks the book downloaded in the database and starts a
 * DownloadCompletionTask. A failed one puts the book back to pending, drops the download entry and
 * tells the library provider. Broadcasts are ignored unless the application context is a
 * SeltatecAndroidApplication.
 */
package de.seltatec.android.core.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.model.book.Seltatec;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){

            if(context.getApplicationContext() instanceof SeltatecAndroidApplication) {
            	
				SeltatecAndroidApplication app =  (SeltatecAndroidApplication)context.getApplicationContext();

				DatabaseManager dbManager = app.databaseManager;
				
				// A missing extra yields 0, which the query below then uses as the id.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                
				DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

				Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
                // The cursor holds at most the row for this id, and if it is empty neither branch
                // runs.
                if (c.moveToFirst()) {
                    int idx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // Any status other than successful or failed, such as running or paused, is
                    // left untouched.
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(idx)) {
                        // The database maps the download id back to a book id, which the
                        // completion task uses to name the zip file.
                        String bookId = dbManager.setInstallationStateByDownloadId(Seltatec.StateInstallation.StateInstallationDownloaded, (int) downloadId);
						new DownloadCompletionTask(app, bookId, downloadId).execute();
                    } else if (DownloadManager.STATUS_FAILED == c.getInt(idx)) {

                        //reset the book to the pending installation state
                        String bookId = dbManager.setInstallationStateByDownloadId(Seltatec.StateInstallation.StateInstallationPending, (int) downloadId);
                        //remove the failed download
						dm.remove(downloadId);
                        
						app.libraryProvider.onDownloadFailed(bookId);
                    }

                }
                // Reached after either branch and also in the empty case.
                c.close();
            }
        }

	}

}
