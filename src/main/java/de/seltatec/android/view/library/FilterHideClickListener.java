/*
 * Hides the fragment's filter panel on click with INVISIBLE, so the panel keeps its layout space
 * instead of collapsing as GONE would.
 */
package de.seltatec.android.view.library;

import android.view.View;

class FilterHideClickListener implements View.OnClickListener {

    final LibraryFragment libraryFragment;

    FilterHideClickListener(LibraryFragment pLibraryFragment){
        libraryFragment = pLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        libraryFragment.viewFilter.setVisibility(View.INVISIBLE);
    }
}
