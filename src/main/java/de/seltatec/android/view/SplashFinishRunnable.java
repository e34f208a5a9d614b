package de.seltatec.android.view;

import android.content.Intent;

/**
 * Starts the main activity and finishes the splash screen.
 */
class SplashFinishRunnable implements Runnable {
	final SplashScreenActivity activity;

	SplashFinishRunnable(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The main activity is started before the splash finishes, so Back does not return to the
		// splash.
		Intent mainIntent = new Intent(activity, MainActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
	}
}
