/*
 * Sets the tooltip text of the hotspot being built from an element's text, doing nothing when
 * there is no current hotspot.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class HotspotTextEndListener implements EndTextElementListener {
    final BookXmlParser bookParser;

	HotspotTextEndListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void end(String body) {

		if (bookParser.currentHotspot != null) {
			bookParser.currentHotspot.getTooltip().setText(body);
		}
	
	}

}
