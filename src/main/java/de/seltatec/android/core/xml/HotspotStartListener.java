/*
 * Builds a hotspot model object from the attributes of each hotspot start tag on the selected
 * page. The "type" attribute, together with "function" or "subtype" for some types, picks the
 * class. The new object goes into the parser's shared currentHotspot, where the text and image
 * listeners for nested elements fill it in, and is added to the page. A last step parses "coords"
 * into a Position for any hotspot that was created.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import de.seltatec.android.model.book.Page;
import de.seltatec.android.model.hotspots.HotspotArticle;
import de.seltatec.android.model.hotspots.HotspotLinkExternal;
import de.seltatec.android.model.hotspots.HotspotLinkInternal;
import de.seltatec.android.model.hotspots.HotspotProductDetail;
import de.seltatec.android.model.hotspots.HotspotSlideshow;
import de.seltatec.android.model.hotspots.HotspotVideoPlayer;
import de.seltatec.android.model.hotspots.Position;
import de.seltatec.android.model.resources.File;

import org.xml.sax.Attributes;

class HotspotStartListener implements StartElementListener {

    final BookXmlParser bookParser;
    final Page page;

	HotspotStartListener(BookXmlParser bookXmlParser, Page page) {
		this.bookParser = bookXmlParser;
		this.page = page;
	}

	@Override
	public void start(Attributes attributes) {

		// Hotspots on pages other than the selected one are skipped. Clearing currentHotspot also
		// makes the nested-element listeners, which all check it, ignore their content.
		if (!bookParser.onSelectedPage) {
			bookParser.currentHotspot = null;
		} else {

			if (attributes.getValue("type").equals("linkexternal")
					|| attributes.getValue("type").equals("productlink")) {
				bookParser.currentHotspot = new HotspotLinkExternal();

				((HotspotLinkExternal) bookParser.currentHotspot)
						.setUrl(attributes.getValue("url"));
				page.getHotspots().add(bookParser.currentHotspot);

			} else if (attributes.getValue("type").equals("jsfunction")
					&& attributes.getValue("function").equals(
							"lvbOpenExternalProductDetail")) {

				bookParser.currentHotspot = new HotspotLinkExternal();
				String params = attributes.getValue("params");

				// Only the text before the first '|' is kept as the link, e.g. "a|b|c" gives "a".
				String url = params.split( "\\|")[0];

				((HotspotLinkExternal) bookParser.currentHotspot).setUrl(url);
				page.getHotspots().add(bookParser.currentHotspot);

			} else if (attributes.getValue("type").equals("linkinternal")) {
				bookParser.currentHotspot = new HotspotLinkInternal();
				((HotspotLinkInternal) bookParser.currentHotspot)
						.setLinkTarget(Integer.parseInt(attributes
								.getValue("page")));
				page.getHotspots().add(bookParser.currentHotspot);

			} else if (attributes.getValue("type").equals("productpopup")) {

				bookParser.currentHotspot = new HotspotProductDetail();
				page.getHotspots().add(bookParser.currentHotspot);

			} else if (attributes.getValue("type").equals("slideshow_popup")) {
				bookParser.currentHotspot = new HotspotSlideshow();
				page.getHotspots().add(bookParser.currentHotspot);

			} else if (attributes.getValue("type").equals("media")
					&& attributes.getValue("subtype").equals("video")) {

				bookParser.currentHotspot = new HotspotVideoPlayer();
				page.getHotspots().add(bookParser.currentHotspot);

				String path = attributes.getValue("url_mp4");

				File file = new File();

				// A path starting with "http" is stored as a remote URL; anything else, e.g.
				// "videos/a.mp4", is kept as a local path.
				if (path.startsWith("http")) {
					file.setLocation(File.Location.ONLINE);
					file.setUrl(path);
				} else {
					file.setLocation(File.Location.OFFLINE);
					file.setPath(path);
				}

				((HotspotVideoPlayer) bookParser.currentHotspot).setVideoFile(file);

			} else if (attributes.getValue("type").equals("article")) {

				bookParser.currentHotspot = new HotspotArticle();
				// Articles go to the page's separate article list, not to getHotspots().
				page.getHotspotArticles().add((HotspotArticle) bookParser.currentHotspot);
				((HotspotArticle)
				bookParser.currentHotspot).setArticleId(attributes.getValue("chapter"));

			} else {
				// An unknown type leaves currentHotspot null, which skips the position step and
				// the nested listeners.
				bookParser.currentHotspot = null;
			}

			if (bookParser.currentHotspot != null) {

				String coords = attributes.getValue("coords");

				// coords must hold at least four comma-separated integers: left, top, width,
				// height. For example, "10,20,300,40" gives a box at (10,20) that is 300 wide and
				// 40 high.
				String[] parts = coords.split(",");

				int left = Integer.parseInt(parts[0]);
				int top = Integer.parseInt(parts[1]);
				int width = Integer.parseInt(parts[2]);
				int height = Integer.parseInt(parts[3]);

				bookParser.currentHotspot.setPosition(new Position(left, top, width,
						height));

			}

		}

	}

}
