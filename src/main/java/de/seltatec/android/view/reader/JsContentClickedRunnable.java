/*
 * Runnable that toggles the reader activity's chrome, reached through the JavaScript interface's
 * activity field.
 */
package de.seltatec.android.view.reader;

class JsContentClickedRunnable implements Runnable {

	private final ReaderActivity.JSInterface jsInterface;

	JsContentClickedRunnable(ReaderActivity.JSInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void run() {
		jsInterface.activity.toggleChrome();
	} 
}
