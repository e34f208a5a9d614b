/*
 * Streams a book XML to find search hits. It registers a start listener on each book/pages/page
 * element and a text listener on that page's searchtext child. Both listeners receive this parser,
 * which gives them the query, the result callback and the page count.
 */
package de.seltatec.android.core.xml;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.InputStream;

public class SearchXmlParser
{
	public interface SearchXmlResultListener
	{
		void onResult(int pageNumber, String snippet);
	}

	private final InputStream inputStream;
	String searchQuery;
	SearchXmlResultListener listener;
	/**
	 * Starts at zero for each new parser, and parse does not reset it.
	 */
	int pageCount = 0;

	public SearchXmlParser(InputStream inputStream, String searchQuery,
			SearchXmlResultListener listener)
	{
		this.inputStream = inputStream;
		this.searchQuery = searchQuery;
		this.listener = listener;
	}

	public void parse()
	{
		RootElement sourceNode = new RootElement("book");

		// book / pages
		Element resultPagesInfo = sourceNode.getChild("pages");

		// book / pages / page
		Element resultPage = resultPagesInfo.getChild("page");

		resultPage.setStartElementListener(new SearchResultCounterListener(
				this));

		resultPage.getChild("searchtext").setEndTextElementListener(
				new SearchSnippetListener(this));

		try
		{
			Xml.parse(inputStream, Xml.Encoding.UTF_8, sourceNode
					.getContentHandler());
		}
		catch (Exception e)
		{
			// Parse and listener failures are rethrown as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
