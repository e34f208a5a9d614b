package de.seltatec.android.view.html;

import android.view.View;

/**
 * Finishes the activity when the back button in the custom action bar is tapped.
 */
class BackButtonListener implements View.OnClickListener {

	/**
	 * the corresponding activity
	 */
	final ExternalWebViewActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            The activity to finish
	 */
	BackButtonListener(ExternalWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
