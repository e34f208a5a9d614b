package de.seltatec.android.view.reader;

/**
 * Toggles the reader chrome when run, so a JavaScript callback can have it done by a posted
 * Runnable.
 */
class JsCallbackRunnable implements Runnable {

	private final ReaderActivity.JSInterface jsInterface;

	JsCallbackRunnable(ReaderActivity.JSInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void run() {
		jsInterface.activity.toggleChrome();
	} 
}
