/*
 * Android's Xml.parse relies on a native parser that Robolectric lacks, so this shadow routes each
 * of the three overloads to the JDK's SAX parser instead. Each overload wraps its input in an
 * InputSource and parses it with a new namespace-aware XMLReader from reader. That reader sends
 * every parse event to the caller's ContentHandler.
 */
package de.seltatec.android;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host part: Android's Xml.parse runs on the native Expat library, which Robolectric lacks; this
 * shadow hands the same (namespace-aware) SAX parsing to the JDK's parser.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding constants are written with underscores (UTF_8, ISO_8859_1), while SAX
        // expects hyphenated charset names, so UTF_8 is passed as "UTF-8".
        source.setEncoding(encoding.name().replace('_', '-'));
        reader(contentHandler).parse(source);
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler contentHandler) throws IOException, SAXException {
        reader(contentHandler).parse(new InputSource(in));
    }

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            reader(contentHandler).parse(new InputSource(new StringReader(xml)));
        } catch (IOException e) {
            // A StringReader reads from memory, so no IOException is expected here; this overload
            // declares only SAXException, so the checked exception is rethrown unchecked.
            throw new AssertionError(e);
        }
    }

    private static XMLReader reader(ContentHandler contentHandler) throws SAXException {
        try {
            // Each call builds a new factory and reader, so no parser state or handler carries
            // over from one parse to the next.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            return reader;
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
