/*
 * Close button handler installed by the base dialog: it reports RESULT_CANCELED to the dialog's
 * listener when one is set, then dismisses the dialog.
 */
package de.seltatec.android.view.common;

import android.view.View;

class DefaultDialogCloseListener implements View.OnClickListener {

    final DefaultDialogFragment fragment;

    DefaultDialogCloseListener(DefaultDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onResult(android.app.Activity.RESULT_CANCELED);
        }

        fragment.getDialog().dismiss();
    }
}
