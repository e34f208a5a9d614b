/*
 * Forwards each click to the login dialog's login method, which checks the form and starts the
 * request.
 */
package de.seltatec.android.view.login;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	
	final LoginDialogFragment fragment;
	
	LoginClickListener(LoginDialogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		
		this.fragment.login();
	}
}
