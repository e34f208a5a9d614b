/*
 * Copies the fast check box's state into the fragment's fastChecked field on each click, then has
 * the fragment refresh its basket check box.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

class FastCheckClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    FastCheckClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // fast mode turns the basket option on
        fragment.fastChecked = fragment.fastCheckBox.isChecked();
        // Runs after the field is set, so the update sees the new state.
        fragment.updateBasketCheckBox();
    }
}
