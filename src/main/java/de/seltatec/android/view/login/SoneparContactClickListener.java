package de.seltatec.android.view.login;

import android.view.View;

/**
 * Opens the info link ("InfoLink"/"Url" of the login settings) of the Sonepar login dialog.
 */
class SoneparContactClickListener implements View.OnClickListener {

	final SoneparLoginDialogFragment fragment;

	SoneparContactClickListener(SoneparLoginDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// infoUrl is read on each click, so a value set later is still used.
		fragment.app.openUrl(fragment.getActivity(), fragment.infoUrl);
	}
}
