/*
 * Configurable alert dialog with a title, a message, an OK button and an optional cancel button.
 * Callers create it with newInstance, set its texts through the setters and attach a result
 * listener from the base class. The texts are read only when the view is built, so they must be
 * set before the dialog is shown. Each button reports its result code to the listener and
 * dismisses the dialog.
 */
package de.seltatec.android.view.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.seltatec.android.view.R;

public class AlertDialogFragment extends DefaultDialogFragment {

    private String title;
    private String message;
    private String cancelText;
    private String okText;

    public static AlertDialogFragment newInstance(int appComponentId) {
        AlertDialogFragment f = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("appComponentId", appComponentId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // createDialogView binds a default title and close handler, and both are replaced below by
        // the alert's own title field and close listener.
        View v = createDialogView(inflater, container, savedInstanceState, R.layout.alert_dialog, "Hinweis");

        TextView titleTextView = (TextView) v.findViewById(R.id.textview_dialog_title);
        titleTextView.setText(title);

        TextView messageTextView = (TextView) v.findViewById(R.id.textview_alert_message);
        messageTextView.setText(message);

        Button okButton = (Button) v.findViewById(R.id.button_alert_ok);
        okButton.setText(okText);
        okButton.setOnClickListener(new AlertOkClickListener(this));

        Button cancelButton = (Button) v.findViewById(R.id.button_alert_cancel);
        if (cancelText == null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the OK button
            // stays in place when there is no cancel text.
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new AlertCancelClickListener(this));
        }

        v.findViewById(R.id.button_dialog_close).setOnClickListener(new AlertCloseClickListener(this));

        return v;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }
}
