/*
 * Forwards any click to the fragment's tab handling with the notepad tab button as the selected
 * tab.
 */
package de.seltatec.android.view.basket;

import android.view.View;

class NotepadTabClickListener implements View.OnClickListener {
    final BasketFragment fragment;

    NotepadTabClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTabClick(fragment.notepadButton);
    }
}
