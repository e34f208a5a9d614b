/*
 * Adds one to the search parser's page count at each start of its element, so snippets reported
 * afterwards carry the count reached so far.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class SearchResultCounterListener implements StartElementListener {
    final SearchXmlParser parser;

    SearchResultCounterListener(SearchXmlParser searchXmlParser) {
        parser = searchXmlParser;
    }

    @Override // android.sax.StartElementListener
    public void start(Attributes attributes) {
        parser.pageCount++;
    }
}
