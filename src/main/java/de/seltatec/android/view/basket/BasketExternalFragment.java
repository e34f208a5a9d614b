/*
 * Shows a basket component's web page in the inherited web view. The factory stores the component
 * id in the arguments, each resume reloads the component's "Url" setting, and the inherited
 * options menu is turned off.
 */
package de.seltatec.android.view.basket;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import de.seltatec.android.view.external.ExternalContentFragment;

import org.json.JSONException;

public class BasketExternalFragment extends ExternalContentFragment {
	public static BasketExternalFragment newInstance(int index) {

		BasketExternalFragment f = new BasketExternalFragment();
		Bundle args = new Bundle();
		args.putInt("appComponentId", index);
		f.setArguments(args);

		return f;

	}

	@Override
	public void onResume() {
		super.onResume();

		// A missing "Url" setting throws, and the exception is swallowed, leaving the web view's
		// current page in place.
		try {
			String url = this.component.getSettings().getString("Url");
			this.webView.loadUrl(url);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Cleared before the base implementation runs, so the flag already reads false while it
		// builds the menu.
		this.menuEnabled = false;

		super.onCreateOptionsMenu(menu, inflater);
	}

}
