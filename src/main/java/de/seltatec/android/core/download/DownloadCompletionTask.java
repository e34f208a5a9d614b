/*
 * Finishes a completed book download. In the background it moves the downloaded zip from the app's
 * external downloads directory into the books directory and marks the book as downloaded, and then
 * on the UI thread it removes the download entry, reports the state change and shows a toast. The
 * book looked up in doInBackground is kept in a field so onPostExecute can read it after the
 * background step.
 */
package de.seltatec.android.core.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.utils.io.FileUtils;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.R;

import java.io.File;

public class DownloadCompletionTask extends AsyncTask<Void, Void, Void> {

    private SeltatecAndroidApplication app;

    private String bookId;
    private long downloadId;

    private Seltatec book;

    public DownloadCompletionTask(SeltatecAndroidApplication app, String bookId, long downloadId){
        this.app = app;
        this.bookId = bookId;
        this.downloadId = downloadId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File src = getDownloadedFile();
        // The target name matches the source name, bookId plus .zip, and an existing target is
        // deleted first so the move replaces it.
        File dst = new File(app.booksDirectory, bookId + ".zip");

        // If the source file is missing, nothing is moved, but the book state below is still
        // updated.
        if(src.exists()){

            if(dst.exists()){
                dst.delete();
            }

            FileUtils.moveFile(src, dst);
        }
        book = app.libraryProvider.getBooks().get(bookId);
        // A bookId the library provider does not know leaves book null, which also suppresses the
        // toast later.
        if(book != null){
            book.setStateInstallation(Seltatec.StateInstallation.StateInstallationDownloaded);
            // the installed content is now the newest version of the index
            book.setVersion(book.getLatestVersion());
            // Persists the new version so the database agrees with the in-memory book.
            app.databaseManager.setVersion(book.getVersion(), book.getId());
        }


        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        showDownloadFinished(result);
    }

    private File getDownloadedFile() {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), bookId + ".zip");
    }

    /**
     * Runs on the UI thread and removes the DownloadManager entry and notifies listeners even when
     * book is null; only the toast needs the book.
     */
    protected void showDownloadFinished(Void v){

        DownloadManager dm = (DownloadManager)app.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.remove(downloadId);

        app.libraryProvider.notifyBookStateChanged(bookId);

        if(book != null){
            app.showToast(String.format(app.getResources().getString(R.string.lvb_library_download_finished), book.getTitle()), Toast.LENGTH_LONG);
        }

    }
}
