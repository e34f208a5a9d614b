package de.seltatec.android.view.imprint;

import android.view.View;

import de.seltatec.android.SeltatecAndroidApplication;

/**
 * Opens the page of the app's maker (LVBImprintLink) from the powered-by texts and the logo.
 */
class ImprintClickListener implements View.OnClickListener {

	final ImprintDialogFragment fragment;

	ImprintClickListener(ImprintDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Needs an attached fragment, because getActivity() is null otherwise. The application
		// must be a SeltatecAndroidApplication, or the cast throws.
		SeltatecAndroidApplication app = (SeltatecAndroidApplication) fragment.getActivity().getApplication();
		app.openUrl(fragment.getActivity(), app.configuration.getImprintLink());
	}
}
