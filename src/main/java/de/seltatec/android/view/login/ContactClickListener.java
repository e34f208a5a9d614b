package de.seltatec.android.view.login;

import android.view.View;

/**
 * Opens the info link ("InfoLink"/"Url" of the login settings) of the login dialog.
 */
class ContactClickListener implements View.OnClickListener {

	final LoginDialogFragment fragment;

	ContactClickListener(LoginDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// infoUrl is read on each click, so later changes to it take effect.
		fragment.app.openUrl(fragment.getActivity(), fragment.infoUrl);
	}
}
