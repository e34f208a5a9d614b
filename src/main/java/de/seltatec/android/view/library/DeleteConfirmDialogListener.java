/*
 * Handles the result of a confirmation dialog for one book and deletes that book through the app's
 * library provider only when the positive button was chosen.
 */
package de.seltatec.android.view.library;

import android.content.DialogInterface;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.common.DefaultDialogFragment;

class DeleteConfirmDialogListener implements DefaultDialogFragment.DialogListener {

    final LibraryFragment libraryFragment;
    /**
     * The book captured when the listener was built; it is the one deleted.
     */
    final Seltatec seltatec;

    DeleteConfirmDialogListener(LibraryFragment pLibraryFragment, Seltatec pSeltatec){
        libraryFragment = pLibraryFragment;
        seltatec = pSeltatec;
    }

    @Override
    public void onResult(int which) {
        if ( which == DialogInterface.BUTTON_POSITIVE) {
            // delete only when the positive button was clicked
            libraryFragment.app.libraryProvider.deleteBook(seltatec);
        }
    }
}
