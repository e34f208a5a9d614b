/*
 * Sets the caption of the image most recently created by the slideshow image listener, but only
 * while the current hotspot is a slideshow.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.hotspots.HotspotSlideshow;

class SlideshowTextListener implements EndTextElementListener {

    final BookXmlParser bookParser;

	SlideshowTextListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void end(String value) {
		if (bookParser.currentHotspot instanceof HotspotSlideshow)
			bookParser.currentImage.setCaption(value);
	}

}
