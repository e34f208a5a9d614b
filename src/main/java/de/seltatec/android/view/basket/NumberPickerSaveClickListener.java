/*
 * Save handler for the quantity picker. It sets the saved flag before dismissing because the
 * dialog's dismiss handler stores the picked value only when that flag is set.
 */
package de.seltatec.android.view.basket;

import android.view.View;

class NumberPickerSaveClickListener implements View.OnClickListener {

    final BasketNumberPickerDialogFragment fragment;

    NumberPickerSaveClickListener(BasketNumberPickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveClicked = true;
        fragment.dismiss();
    }
}
