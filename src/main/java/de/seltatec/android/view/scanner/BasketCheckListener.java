/*
 * Reacts to taps on the basket check box. Unchecking it also clears fast mode, because fast mode
 * needs the basket option. The fragment's flag is then copied from the box and the box is synced
 * with it again.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

class BasketCheckListener implements View.OnClickListener {

    final ScannerFragment fragment;

    BasketCheckListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // fast mode needs the basket option
        if (fragment.fastChecked && !fragment.basketCheckBox.isChecked()) {
            fragment.fastChecked = false;
            fragment.fastCheckBox.setChecked(false);
        }

        fragment.basketChecked = fragment.basketCheckBox.isChecked();
        fragment.updateBasketCheckBox();
    }
}
