/*
 * Opens a registration web page when the user confirms the access-denied alert with the positive
 * button. The page URL comes from the config template UrlRegisterEPartner, with its three
 * placeholders replaced by the current user's URL-encoded customer number, organization and user
 * number.
 */
package de.seltatec.android.login;

import android.app.Dialog;
import android.util.Log;

import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.common.DefaultDialogFragment;

import org.json.JSONException;

class EPartnerRegisterListener implements DefaultDialogFragment.DialogListener {

	final SoneparLoginProvider provider;
	final MainActivity activity;

	EPartnerRegisterListener(SoneparLoginProvider provider, MainActivity activity) {
		this.provider = provider;
		this.activity = activity;
	}

	@Override
	public void onResult(int which) {
		if(which == Dialog.BUTTON_POSITIVE) {
			try {
				// A null or differently typed current user makes this cast or the getters below
				// fail.
				SoneparUser user = (SoneparUser)provider.currentUser;
				String urlTemplate = provider.config.getString("UrlRegisterEPartner");
				String url = urlTemplate
						.replace("[CUSTOMERNUMBER]", WebUtils.urlEncode(user.getCustomerNumber()))
						.replace("[ORGANISATION]", WebUtils.urlEncode(user.getOrganization()))
						.replace("[USERID]", WebUtils.urlEncode(user.getUserNumber()));
				activity.app.openUrl(activity, url);
			} catch (JSONException e) {
				Log.e("SELTATEC", "error initializing epartner url: "+Log.getStackTraceString(e));
			}
		}
	}

}
