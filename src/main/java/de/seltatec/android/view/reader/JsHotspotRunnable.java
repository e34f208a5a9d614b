/*
 * Captures a page index and a hotspot index, and hands the matching hotspot to the activity's
 * hotspot handling when run.
 */
package de.seltatec.android.view.reader;

import de.seltatec.android.model.hotspots.Hotspot;

class JsHotspotRunnable implements Runnable {

	private final ReaderActivity.JSInterface jsInterface;
	private final int pageIndex;
	private final int hotspotIndex;

	JsHotspotRunnable(ReaderActivity.JSInterface jsInterface, int pageIndex, int hotspotIndex) {
		this.jsInterface = jsInterface;
		this.pageIndex = pageIndex;
		this.hotspotIndex = hotspotIndex;
	}

	@Override
	public void run() {
		// The lookup happens only when run, so it sees the book's page and hotspot lists as they
		// are at that moment.
		Hotspot hotspot = jsInterface.activity.seltatec.getPages().get(pageIndex).getHotspots().get(hotspotIndex);
		jsInterface.activity.handleHotspot(hotspot);
	} 
}
