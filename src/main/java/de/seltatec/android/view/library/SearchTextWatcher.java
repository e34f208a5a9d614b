package de.seltatec.android.view.library;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the provider's search text in step with the search field on every edit.
 */
class SearchTextWatcher implements TextWatcher{

    final LibraryFragment libraryFragment;


    SearchTextWatcher(LibraryFragment pLibraryFragment){
        libraryFragment = pLibraryFragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Compares first so an unchanged text doesn't call setSearchQuery again; any exception,
            // such as a null search text, is swallowed.
            if (!libraryFragment.provider.getSearchQuery().equals(libraryFragment.editTextSearch.getText().toString())) {
                libraryFragment.provider.setSearchQuery(libraryFragment.editTextSearch.getText().toString());
            }
        }catch(Exception e){
            // do nothing intentionaly
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
