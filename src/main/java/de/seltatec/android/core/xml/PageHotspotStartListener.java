/*
 * Creates one hotspot for each hotspot element of a page, choosing its class from the type
 * attribute. It records the hotspot as the book parser's current hotspot, so the tooltip, article,
 * product-detail and slideshow listeners can fill it from child elements. After the type branch,
 * the coords attribute gives the position of any recognized hotspot.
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

class PageHotspotStartListener implements StartElementListener {
    final BookXmlParser parser;
    final Page page;

    PageHotspotStartListener(BookXmlParser parser, Page page) {
        this.parser = parser;
        this.page = page;
    }

    public void start(Attributes attributes) {
        String value, parts[];
        // The type attribute is required, because each branch calls equals on it.
        if (attributes.getValue("type")
                .equals("linkexternal")
                || attributes.getValue("type")
                .equals("productlink")) {
            parser.currentHotspot = new HotspotLinkExternal();
            ((HotspotLinkExternal) parser.currentHotspot).setUrl(attributes.getValue("url"));
            page.getHotspots()
                    .add(parser.currentHotspot);

        } else if ((attributes.getValue("type")
                .equals("jsfunction")) && (attributes.getValue("function")
                .equals("lvbOpenExternalProductDetail"))) {
            // For a script hotspot only the first pipe-separated field of params becomes the url;
            // for example "a|b|c" gives "a", and a params value with no pipe is used whole.
            parser.currentHotspot = new HotspotLinkExternal();
            value = attributes.getValue("params");
            parts = value.split("\\|");

            ((HotspotLinkExternal) parser.currentHotspot).setUrl(parts[0]);
            page.getHotspots()
                    .add(parser.currentHotspot);

        } else if (attributes.getValue("type")
                .equals("linkinternal")) {
            // The page attribute must be a decimal integer, or parseInt throws
            // NumberFormatException.
            parser.currentHotspot = new HotspotLinkInternal();
            ((HotspotLinkInternal) parser.currentHotspot).setLinkTarget(Integer.parseInt(attributes.getValue("page")));
            page.getHotspots()
                    .add(parser.currentHotspot);

        } else if (attributes.getValue("type")
                .equals("productpopup")) {
            // Gets no data from its attributes here; the product-detail listeners fill it from
            // child elements.
            parser.currentHotspot = new HotspotProductDetail();
            page.getHotspots()
                    .add(parser.currentHotspot);

        } else if (attributes.getValue("type")
                .equals("slideshow_popup")) {
            parser.currentHotspot = new HotspotSlideshow();
            page.getHotspots()
                    .add(parser.currentHotspot);

        } else if (attributes.getValue("type")
                .equals("media") && attributes.getValue("subtype")
                .equals("video")) {
            parser.currentHotspot = new HotspotVideoPlayer();
            page.getHotspots()
                    .add(parser.currentHotspot);
            value = attributes.getValue("url_mp4");
            File videoFile = new File();
            // Any value starting with http, including https, is treated as an online url; anything
            // else is a local path.
            if (value.startsWith("http")) {
                videoFile.setLocation(File.Location.ONLINE);
                videoFile.setUrl(value);
            } else {
                videoFile.setLocation(File.Location.OFFLINE);
                videoFile.setPath(value);
            }
            ((HotspotVideoPlayer) parser.currentHotspot).setVideoFile(videoFile);

        } else if (attributes.getValue("type")
                .equals("article")) {
            parser.currentHotspot = new HotspotArticle();
            page.getHotspotArticles()
                    .add((HotspotArticle) parser.currentHotspot);
            ((HotspotArticle) parser.currentHotspot).setArticleId(attributes.getValue("chapter"));
        } else
            parser.currentHotspot = null;

        // An unrecognized type sets the current hotspot to null, which skips the position and
        // makes later child listeners ignore the element instead of filling the previous hotspot.
        if (parser.currentHotspot != null) {
            String coords = attributes.getValue("coords");
            parts = coords.split(",");
            // coords must hold at least four comma-separated integers, used in order; for example
            // "10,20,300,40" gives Position(10, 20, 300, 40), and any further fields are ignored.
            parser.currentHotspot.setPosition(new Position(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
        }
    }
}
