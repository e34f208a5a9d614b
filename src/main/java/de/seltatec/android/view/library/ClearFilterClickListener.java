/*
 * Asks the library fragment's provider to reset its filters whenever the attached view is clicked,
 * ignoring which view it was.
 */
package de.seltatec.android.view.library;

import android.view.View;

class ClearFilterClickListener implements View.OnClickListener {

    final LibraryFragment libraryFragment;

    ClearFilterClickListener(LibraryFragment pLibraryFragment){
        this.libraryFragment = pLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        libraryFragment.provider.resetFilters();
    }
}
