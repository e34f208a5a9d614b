/*
 * Resolves a tapped row to a book through the fragment's book adapter, then hands it to the
 * library provider's book action together with the hosting activity.
 */
package de.seltatec.android.view.library;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;

/**
 * Opens the tapped book through the seltatec manager.
 */
class SeltatecItemClickListener implements AdapterView.OnItemClickListener {

    final LibraryFragment libraryFragment;

    SeltatecItemClickListener(LibraryFragment pLibraryFragment){
        libraryFragment = pLibraryFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Seltatec buch = (Seltatec)libraryFragment.bookAdapter.getItem(position);
        // getActivity() must be a MainActivity here, or the cast throws ClassCastException.
        libraryFragment.app.libraryProvider.handleBookAction(buch, true, (MainActivity) libraryFragment.getActivity());
    }
}
