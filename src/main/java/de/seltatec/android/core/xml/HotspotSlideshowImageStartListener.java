/*
 * Starts a new slideshow image under the current slideshow hotspot, reading its url and src
 * attributes, and makes it the parser's current image so the caption listener can fill it later.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import de.seltatec.android.model.hotspots.HotspotSlideshow;
import de.seltatec.android.model.resources.File;
import de.seltatec.android.model.resources.Image;

import org.xml.sax.Attributes;

class HotspotSlideshowImageStartListener implements StartElementListener {
    final BookXmlParser parser;

    HotspotSlideshowImageStartListener(BookXmlParser parser) {
        this.parser = parser;
    }

    public void start(Attributes attributes) {
        // Any other hotspot type leaves currentImage as it was.
        if (parser.currentHotspot instanceof HotspotSlideshow) {
            HotspotSlideshow hs = (HotspotSlideshow) parser.currentHotspot;
            parser.currentImage = new Image();
            hs.getImages()
                    .add(parser.currentImage);
            parser.currentImage.setUrl(attributes.getValue("url"));
            // For example src "a.jpg" makes the location OFFLINE, while a missing or empty src
            // makes it ONLINE.
            parser.currentImage.setPath(attributes.getValue("src"));
            // The location is chosen from a check on the image path: one result gives OFFLINE, the
            // other ONLINE.
            parser.currentImage.setLocation(org.apache.commons.lang3.StringUtils.isNotEmpty(parser.currentImage.getPath()) ? File.Location.OFFLINE : File.Location.ONLINE);
        }
    }
}
