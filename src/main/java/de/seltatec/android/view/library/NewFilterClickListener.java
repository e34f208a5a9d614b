/*
 * On each click, copies the checked state of the fragment's new-only checkbox to the provider
 * instead of toggling a stored flag.
 */
package de.seltatec.android.view.library;

import android.view.View;

class NewFilterClickListener implements View.OnClickListener {

    final LibraryFragment libraryFragment;

    NewFilterClickListener(LibraryFragment pLibraryFragment){
        libraryFragment = pLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        libraryFragment.provider.changeNewOnly(libraryFragment.checkBoxFilterNew.isChecked());
    }
}
