/*
 * Adds one Image to the current slideshow hotspot for each image element and fills in its URL and
 * path from the attributes. The image is also kept in the parser's shared currentImage so the
 * caption listener can set its text afterwards. Start tags outside a slideshow are ignored.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import de.seltatec.android.model.hotspots.HotspotSlideshow;
import de.seltatec.android.model.resources.File;
import de.seltatec.android.model.resources.Image;

import org.xml.sax.Attributes;

class SlideshowImageListener implements StartElementListener {

    final BookXmlParser bookParser;

	SlideshowImageListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void start(Attributes attributes) {

		if (bookParser.currentHotspot instanceof HotspotSlideshow) {

			HotspotSlideshow hs = (HotspotSlideshow) bookParser.currentHotspot;

			bookParser.currentImage = new Image();

			// The image is added to the list before its fields are set; the same object is then
			// filled in.
			hs.getImages().add(bookParser.currentImage);
			bookParser.currentImage.setUrl(attributes.getValue("url"));
			bookParser.currentImage.setPath(attributes.getValue("src"));

			// The location is decided from the "src" path through StringUtils.isNotEmpty: a local path
			// gives OFFLINE, otherwise ONLINE.
			bookParser.currentImage
					.setLocation(org.apache.commons.lang3.StringUtils.isNotEmpty(bookParser.currentImage.getPath()) ? File.Location.OFFLINE
							: File.Location.ONLINE);


		}

	}

}
