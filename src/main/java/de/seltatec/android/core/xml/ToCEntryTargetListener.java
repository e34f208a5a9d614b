/*
 * Parses the integer "target" attribute into the page number of the ToCEntry this listener was
 * built with.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import de.seltatec.android.model.book.ToCEntry;

import org.xml.sax.Attributes;

class ToCEntryTargetListener implements StartElementListener {

    final BookXmlParser bookParser;
	final ToCEntry tocEntry;

	ToCEntryTargetListener(BookXmlParser bookXmlParser, ToCEntry tocEntry) {
		this.bookParser = bookXmlParser;
		this.tocEntry = tocEntry;
	}

	@Override
	public void start(Attributes attributes) {
		int targetIndex = Integer.parseInt(attributes.getValue("target"));

		tocEntry.setPage(targetIndex);

	}

}
