/*
 * Reads a catalog list XML into a list of Seltatec objects. It first tries one set of listeners
 * and, if that parse fails, a second set on the same document. The input is buffered fully in
 * memory so it can be rewound. Both attempts share the catalogs list and the single currentCatalog
 * object, which parseCatalogs clears and resets between them. Both register the same paths under
 * catalogs/catalog; they differ in the listener classes, and the fallback also listens on
 * description itself.
 */
package de.seltatec.android.core.xml;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import de.seltatec.android.model.book.Seltatec;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the app xml (catalog list) file and offers that in native format.
 * 
 */
public class ChannelIndexParser {

	private final ByteArrayInputStream input;

	/**
	 * Parsed catalogs collect in this shared list; it is emptied before the fallback runs.
	 */
	final List<Seltatec> catalogs = new ArrayList<Seltatec>();
	/**
	 * A single Seltatec instance is reused for every catalog element, which is why parseCatalogs
	 * resets it before the fallback.
	 */
	final Seltatec currentCatalog = new Seltatec();
	/**
	 * Static, so all parser instances share it; the pattern is a four-digit year, month and day
	 * with no separators.
	 */
	final static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * IOUtils.toByteArray reads the whole stream here, so its IOException surfaces from the
	 * constructor. Because mark is never called, reset on the ByteArrayInputStream returns to
	 * position 0.
	 */
	public ChannelIndexParser(InputStream input) throws IOException {
		// the document is kept so that the fallback can read it again from its start
		this.input = new ByteArrayInputStream(IOUtils.toByteArray(input));
	}

	/**
	 * If the primary layout fails, the fallback layout is tried on the whole document again,
	 * with no catalog left from the first attempt.
	 */
	public List<Seltatec> parseCatalogs() {
		// The primary wraps every Throwable in a RuntimeException, so any parse failure reaches
		// this catch; a failure in the fallback goes to the caller.
		try {
			return parseCatalogsPrimary();
		} catch (Exception e) {
			input.reset();
			catalogs.clear();
			currentCatalog.resetDefaults();
			return parseCatalogsFallback();
		}
	}
	
	public List<Seltatec> parseCatalogsFallback() {
		RootElement seltatec = new RootElement("catalogs");

		// add all books
		Element bookElement = seltatec.getChild("catalog");
		bookElement.setEndElementListener(new ChannelEntryEndListener(this));
		bookElement.setStartElementListener(new ChannelHeaderStartListener(this));
		
		bookElement.getChild("title").setEndTextElementListener(new ChannelTitleAltEndListener(this));
		// The fallback listens on description's own text as well as on its text child; the primary
		// registers only description/text.
		bookElement.getChild("description").setEndTextElementListener(new ChannelTextCleanEndListener(this));
		bookElement.getChild("description")
		.getChild("text").setEndTextElementListener(new ChannelBulletEndListener(this));
		bookElement.getChild("category").setEndTextElementListener(new ChannelCategoryAltEndListener(this));
		bookElement.getChild("valid_from").setEndTextElementListener(new ChannelDateAltEndListener(this));
		bookElement.getChild("valid_to").setEndTextElementListener(new ChannelUpdateDateAltEndListener(this));
		bookElement.getChild("public").setEndTextElementListener(new ChannelFlagAltEndListener(this));
		bookElement.getChild("cover").setEndTextElementListener(new ChannelCoverAltEndListener(this));
		bookElement.getChild("download").getChild("file").setEndTextElementListener(new ChannelDownloadFileAltEndListener(this));		
		bookElement.getChild("download").getChild("size").setEndTextElementListener(new ChannelDownloadSizeAltEndListener(this));
		bookElement.getChild("price").setEndTextElementListener(new ChannelDecimalEndListener(this));
		bookElement.getChild("permissions").getChild("permission").setEndTextElementListener(new ChannelTagEndListener(this));
		bookElement.getChild("subscriptions").getChild("subscription").setEndTextElementListener(new ChannelAuthorEndListener(this));
		bookElement.getChild("previews").getChild("image").setEndTextElementListener(new ChannelContributorEndListener(this));
		
		try {
            Xml.parse(this.input, Xml.Encoding.UTF_8, seltatec.getContentHandler());
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
		
		// Returns the parser's own catalogs field, not a copy.
		return this.catalogs;
	}
	
	public List<Seltatec> parseCatalogsPrimary() {
			RootElement seltatec = new RootElement("catalogs");

			// add all books
			Element bookElement = seltatec.getChild("catalog");
			// The start and end listeners bracket each catalog element, and the child listeners
			// fire between them in document order.
			bookElement.setEndElementListener(new ChannelBookEndListener(this));
			bookElement.setStartElementListener(new ChannelStartListener(this));
			
			bookElement.getChild("title").setEndTextElementListener(new ChannelTitleEndListener(this));
			bookElement.getChild("description").getChild("text").setEndTextElementListener(new ChannelBulletTextEndListener(this));
			bookElement.getChild("category").setEndTextElementListener(new ChannelCategoryEndListener(this));
			bookElement.getChild("valid_from").setEndTextElementListener(new ChannelDateEndListener(this));
			bookElement.getChild("valid_to").setEndTextElementListener(new ChannelUpdateDateEndListener(this));
			bookElement.getChild("public").setEndTextElementListener(new ChannelFlagEndListener(this));
			bookElement.getChild("cover").setEndTextElementListener(new ChannelCoverEndListener(this));
			bookElement.getChild("download").getChild("file").setEndTextElementListener(new ChannelDownloadFileEndListener(this));		
			bookElement.getChild("download").getChild("size").setEndTextElementListener(new ChannelDownloadSizeEndListener(this));
			bookElement.getChild("price").setEndTextElementListener(new ChannelPriceEndListener(this));
			// The primary and the fallback swap the two similarly named classes for permission,
			// subscription and preview image, so ChannelTagAltEndListener serves the primary here
			// and ChannelTagEndListener serves the fallback.
			bookElement.getChild("permissions").getChild("permission").setEndTextElementListener(new ChannelTagAltEndListener(this));
			bookElement.getChild("subscriptions").getChild("subscription").setEndTextElementListener(new ChannelAuthorAltEndListener(this));
			bookElement.getChild("previews").getChild("image").setEndTextElementListener(new ChannelContributorAltEndListener(this));
			
			try {
                Xml.parse(this.input, Xml.Encoding.UTF_8, seltatec.getContentHandler());
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
			
			return this.catalogs;
		}
	
}
