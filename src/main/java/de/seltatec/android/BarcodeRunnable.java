package de.seltatec.android;

import de.seltatec.android.view.scanner.ScannerFragment;

/**
 * Hands a code from the Bluetooth scanner to the scanner screen on the main thread.
 */
class BarcodeRunnable implements Runnable {
	/**
	 * This is the screen registered when the task was posted, not when it runs.
	 */
	final ScannerFragment fragment;
	final String barcode;

	BarcodeRunnable(ScannerFragment fragment, String barcode) {
		this.fragment = fragment;
		this.barcode = barcode;
	}

	@Override
	public void run() {
		// Runs on the main looper, so the fragment is only touched on the UI thread.
		fragment.onBarcodeEntered(barcode);
	}
}
