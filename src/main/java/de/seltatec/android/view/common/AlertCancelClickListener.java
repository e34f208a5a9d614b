/*
 * Cancel button handler for the alert dialog: it reports RESULT_CANCELED to the dialog's listener
 * when one is set, then dismisses the dialog.
 */
package de.seltatec.android.view.common;

import android.app.Activity;
import android.view.View;

class AlertCancelClickListener implements View.OnClickListener {

    final AlertDialogFragment fragment;

    AlertCancelClickListener(AlertDialogFragment fragment) {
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
