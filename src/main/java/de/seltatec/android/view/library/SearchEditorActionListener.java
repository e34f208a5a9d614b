/*
 * Submits the search field's text to the provider when the keyboard's send action fires, hiding
 * the keyboard first.
 */
package de.seltatec.android.view.library;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final LibraryFragment libraryFragment;

    SearchEditorActionListener(LibraryFragment pLibraryFragment){
        libraryFragment = pLibraryFragment;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other action ids return false, so the editor's default handling still runs for them.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            libraryFragment.hideKeyboard();
            libraryFragment.provider.setSearchQuery(libraryFragment.editTextSearch.getText().toString());
            handled = true;
        }
        return handled;
    }
}
