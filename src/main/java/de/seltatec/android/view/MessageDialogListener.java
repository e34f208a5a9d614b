package de.seltatec.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.seltatec.android.core.xml.InitialAppMessageParser;
import de.seltatec.android.view.common.DefaultDialogFragment;

/**
 * Handles user actions on messages.
 */
class MessageDialogListener implements DefaultDialogFragment.DialogListener {
	final MainActivity activity;
	final InitialAppMessageParser.InitialMessage message;

	MessageDialogListener(MainActivity activity,
			InitialAppMessageParser.InitialMessage message) {
		this.activity = activity;
		this.message = message;
	}

	/**
	 * The positive button opens the message's Android link in a browser. A non-blocking message is
	 * simply dropped on any other result.
	 */
	@Override
	public void onResult(int selectedOption) {
		switch (selectedOption) {
		/*
		 * Open message in browser.
		 */
		case DialogInterface.BUTTON_POSITIVE:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getLinkAndroid()));
			activity.startActivity(intent);
			break;
		/*
		 * Any other option: if the message is blocking, show it again. If not, do not take
		 * further action.
		 */
		default:
			// Any result other than the positive button shows a blocking message again, so the
			// user cannot get past it without opening the link.
			if (message.isBlock()) {
				activity.showInitialMessage(message);
			}
			break;
		}
	}
}
