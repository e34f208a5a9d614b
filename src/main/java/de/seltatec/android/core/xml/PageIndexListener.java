package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class PageIndexListener implements StartElementListener {

    final BookXmlParser bookParser;
    final int targetPosition;

	PageIndexListener(BookXmlParser bookXmlParser, int position) {
		this.bookParser = bookXmlParser;
		this.targetPosition = position;
	}

	@Override
	public void start(Attributes attributes) {
		
		// Each page start compares the running counter with the wanted position, so only one page
		// sets onSelectedPage, e.g. target 2 matches the third page.
		bookParser.onSelectedPage = this.bookParser.pageIndex == this.targetPosition;
		bookParser.pageIndex++;
		
	}

}
