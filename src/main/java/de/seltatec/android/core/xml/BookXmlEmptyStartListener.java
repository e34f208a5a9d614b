/*
 * Ignores the start of its element, changing no parser state; the book parser reference it keeps
 * is not read here.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class BookXmlEmptyStartListener implements StartElementListener {
    final BookXmlParser parser;

    /**
     * Constructs a per-parser listener.
     */
    BookXmlEmptyStartListener(BookXmlParser parser) {
        this.parser = parser;
    }

    /**
     * Does nothing.
     */
    public void start(Attributes attributes) {
    }
}
