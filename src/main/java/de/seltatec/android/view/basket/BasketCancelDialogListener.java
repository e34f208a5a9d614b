/*
 * Click handler for a basket dialog button that cancels the dialog it is attached to, whichever
 * button was pressed.
 */
package de.seltatec.android.view.basket;

import android.content.DialogInterface;

class BasketCancelDialogListener implements DialogInterface.OnClickListener {
    final BasketFragment fragment;

    BasketCancelDialogListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
