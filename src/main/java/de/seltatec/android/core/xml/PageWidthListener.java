/*
 * Reads the integer "value" attribute of its element and stores it as the page width of the
 * parser's shared book; a non-numeric value throws NumberFormatException.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class PageWidthListener implements StartElementListener {
    final BookXmlParser bookParser;

	PageWidthListener(BookXmlParser bookXmlParser) {
		this.bookParser = bookXmlParser;
	}

	@Override
	public void start(Attributes attributes) {
		int value = Integer.parseInt(attributes.getValue("value"));
		bookParser.book.setPageWidth(value);
	}

}
