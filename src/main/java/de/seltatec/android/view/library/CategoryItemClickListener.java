/*
 * Turns a tap on a category row into a category selection on the library fragment's provider.
 */
package de.seltatec.android.view.library;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.book.Category;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final LibraryFragment libraryFragment;

    CategoryItemClickListener(LibraryFragment pLibraryFragment){
        libraryFragment = pLibraryFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is resolved through the fragment's category adapter, not through the
        // parent view.
        Category category = libraryFragment.categoryAdapter.getCategory(position);
        libraryFragment.provider.selectCategory(category);
    }
}
