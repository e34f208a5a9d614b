/*
 * Dialog fragment showing a horizontal progress bar from 0 to 100. Its settings travel as fragment
 * arguments, so a recreated fragment rebuilds the same dialog in onCreateDialog. show records the
 * tag the fragment was added under. updateProgress and dismissProgress use that tag to look up the
 * fragment now registered in a fragment manager, which may be a recreated instance rather than
 * this one.
 */
package de.seltatec.android.view.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Tag from the last show call; it stays null until show runs and is not kept across
     * recreation.
     */
    private String tag;

    /**
     * Stores the builder values as fragment arguments.
     */
    protected static ProgressDialogFragment newInstance(
            final String title, final String message,
            final boolean cancelableOnTouchOutside) {
        final ProgressDialogFragment frag = new ProgressDialogFragment();

        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("cancelableOnTouchOutside", cancelableOnTouchOutside);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity(),
                ProgressDialog.THEME_TRADITIONAL);

        final String title = getArguments().getString("title");
        final String message = getArguments().getString("message");

        // A missing key reads as false, so the dialog then stays open on outside touches.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean(
                "cancelableOnTouchOutside"));

        // A null or empty title or message is left unset instead of being shown blank.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress values are therefore percentages; Task publishes 0 through 100.
        dialog.setMax(100);

        return dialog;
    }

    public void updateProgress(final FragmentManager fm, final int progress) {
        final ProgressDialogFragment dialog = (ProgressDialogFragment) fm
                .findFragmentByTag(tag);
        // When no fragment is registered under the tag, for example after dismissal, the update
        // does nothing.
        if (dialog != null) {
            ((ProgressDialog) dialog.getDialog()).setProgress(progress);
        }
    }

    public void dismissProgress(final FragmentManager fm) {
        final ProgressDialogFragment dialog = (ProgressDialogFragment) fm
                .findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        this.tag = tag;
        super.show(manager, this.tag);
    }

    public static class Builder {

        private String title;
        private String message;
        /**
         * Only the message can be set. The title stays null and cancelable stays true, so built
         * dialogs have no title and close on outside touches.
         */
        private boolean cancelable = true;

        public Builder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public ProgressDialogFragment build() {
            return newInstance(title, message, cancelable);
        }
    }
}
