/*
 * OK button handler for the alert dialog: it reports RESULT_OK to the dialog's listener when one
 * is set, then dismisses the dialog.
 */
package de.seltatec.android.view.common;

import android.app.Activity;
import android.view.View;

class AlertOkClickListener implements View.OnClickListener {

    final AlertDialogFragment fragment;

    AlertOkClickListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onResult(Activity.RESULT_OK);
        }

        fragment.getDialog().dismiss();
    }
}
