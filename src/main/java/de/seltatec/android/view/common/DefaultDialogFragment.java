/*
 * Base for the app's custom dialogs. Subclasses call createDialogView from onCreateView to get a
 * dialog window with no title bar and a rounded background, with their layout inflated, its title
 * text set and its close button wired. The close handler and the alert buttons report results
 * through the public listener field.
 */
package de.seltatec.android.view.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import de.seltatec.android.view.AppComponentDialogFragment;
import de.seltatec.android.view.R;

public class DefaultDialogFragment extends AppComponentDialogFragment {

    public DialogListener listener;

    protected View createDialogView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState, int layoutId, String title) {
        // getDialog() must return a dialog here, so this works only when the fragment is shown as
        // a dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_corners_dialog);

        View v = inflater.inflate(layoutId, container, false);

        bindTitle(v, title);
        bindCloseButton(v);

        return v;
    }

    protected void bindTitle(View v, String title) {
        final View titleView = v.findViewById(R.id.textview_dialog_title);
        // A layout may lack a title view or a close button; the matching bind step is then
        // skipped.
        if (titleView != null) {
            ((TextView) titleView).setText(title);
        }
    }

    protected void bindCloseButton(View v) {
        final View closeButton = v.findViewById(R.id.button_dialog_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new DefaultDialogCloseListener(this));
        }
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onResult(int resultCode);
    }
}
