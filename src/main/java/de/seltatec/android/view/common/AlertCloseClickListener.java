/*
 * Close button handler for the alert dialog: like the cancel handler, it reports RESULT_CANCELED
 * to any set listener before dismissing the dialog.
 */
package de.seltatec.android.view.common;

import android.app.Activity;
import android.view.View;

class AlertCloseClickListener implements View.OnClickListener {

    final AlertDialogFragment fragment;

    AlertCloseClickListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onResult(Activity.RESULT_CANCELED);
        }

        fragment.getDialog().dismiss();
    }
}
