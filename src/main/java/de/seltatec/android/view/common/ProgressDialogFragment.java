package de.seltatec.android.view.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.i;
import android.support.v4.app.o;
import android.text.TextUtils;

/**
 * Horizontal progress dialog on a 0..100 scale. It remembers its show tag so it can find itself
 * again in a fragment manager.
 */
public class ProgressDialogFragment extends i {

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
        frag.g(args);

        return frag;
    }

    @Override
    public void a(final Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public Dialog c(final Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(j(),
                ProgressDialog.THEME_TRADITIONAL);

        final String title = i().getString("title");
        final String message = i().getString("message");

        // The key must match the one used in newInstance.
        dialog.setCanceledOnTouchOutside(i().getBoolean(
                "cancelableOnTouchOutside"));

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);

        return dialog;
    }

    /**
     * Looks up the shown instance by tag and does nothing when it is not found. This works only
     * after a show call has set the tag.
     */
    public void updateProgress(final o fm, final int progress) {
        final ProgressDialogFragment dialog = (ProgressDialogFragment) fm
                .a(tag);
        if (dialog != null) {
            ((ProgressDialog) dialog.b()).setProgress(progress);
        }
    }

    public void dismissProgress(final o fm) {
        final ProgressDialogFragment dialog = (ProgressDialogFragment) fm
                .a(tag);
        if (dialog != null) {
            dialog.a();
        }
    }

    /**
     * Stores the tag before showing so that updateProgress and dismissProgress can find this
     * fragment later.
     */
    @Override
    public void a(final o manager, final String tag) {
        this.tag = tag;
        super.a(manager, this.tag);
    }

    public static class Builder {

        private String title;
        private String message;
        /**
         * Only the message can be set, so the title is always null and touch-outside cancel is
         * always true.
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
