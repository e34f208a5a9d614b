/*
 * On each click, passes the current checked state of the fragment's downloaded checkbox to the
 * provider, so the filter follows the box rather than toggling.
 */
package de.seltatec.android.view.library;

import android.view.View;

class DownloadedFilterClickListener implements View.OnClickListener {

    final LibraryFragment libraryFragment;

    DownloadedFilterClickListener(LibraryFragment pLibraryFragment){
        libraryFragment = pLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        libraryFragment.provider.changeDownloadedOnly(libraryFragment.checkBoxFilterDownloaded.isChecked());
    }
}
