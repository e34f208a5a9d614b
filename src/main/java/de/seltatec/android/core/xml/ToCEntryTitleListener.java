/*
 * Finishes a table-of-contents entry by setting its title and adding the result of copy() to the
 * book's entry list, so the target page must already be set on the entry by then.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.book.ToCEntry;

class ToCEntryTitleListener implements EndTextElementListener {

    final BookXmlParser bookParser;
	final ToCEntry tocEntry;

	ToCEntryTitleListener(BookXmlParser bookXmlParser, ToCEntry tocEntry) {
		this.bookParser = bookXmlParser;
		this.tocEntry = tocEntry;
	}

	@Override
	public void end(String data) {
		tocEntry.setTitle(data);

		bookParser.book.getTocEntries().add(tocEntry.copy());
	}

}
