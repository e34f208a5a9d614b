/*
 * Forwards each click to the subclass dialog's own login method, which checks the customer number,
 * user number and password before starting its task.
 */
package de.seltatec.android.view.login;

import android.view.View;

class SoneparLoginClickListener implements View.OnClickListener {
	
	final SoneparLoginDialogFragment fragment;
	
	SoneparLoginClickListener(SoneparLoginDialogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		
		this.fragment.soneparLogin();
	}
}
