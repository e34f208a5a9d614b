/*
 * Sets the caption of the parser's current image, which the slideshow image start listener
 * created, when the current hotspot is a slideshow.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.hotspots.HotspotSlideshow;

class HotspotSlideshowTextListener implements EndTextElementListener {
    final BookXmlParser parser;

    HotspotSlideshowTextListener(BookXmlParser parser) {
        this.parser = parser;
    }

    public void end(String body) {
        if (parser.currentHotspot instanceof HotspotSlideshow)
            parser.currentImage.setCaption(body);
    }
}
