/*
 * Stores an element's text as the tooltip title of the current hotspot; it is ignored while no
 * hotspot is being built.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class HotspotTooltipTitleListener implements EndTextElementListener {

    final BookXmlParser bookParser;

	HotspotTooltipTitleListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void end(String body) {

		if (bookParser.currentHotspot != null) {

			bookParser.currentHotspot.getTooltip().setTitle(body);

		}

	}

}
