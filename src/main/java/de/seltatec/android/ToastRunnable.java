/*
 * Carries a toast's text and duration to the main thread, where the application's handler runs it
 * and makeToast builds the toast.
 */
package de.seltatec.android;

/**
 * Shows a toast on the main thread.
 */
class ToastRunnable implements Runnable {
	final SeltatecAndroidApplication app;
	final String text;
	final int duration;

	ToastRunnable(SeltatecAndroidApplication app, String text, int duration) {
		this.app = app;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		app.makeToast(text, duration);
	}
}
