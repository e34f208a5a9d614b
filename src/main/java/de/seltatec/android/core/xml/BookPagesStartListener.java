/*
 * When a pages element starts, adds one new page per unit of its pagecounter attribute to the
 * parser's book, numbered from 0. For example, a count of 3 gives pages 0, 1 and 2.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import de.seltatec.android.model.book.Page;

import org.xml.sax.Attributes;

class BookPagesStartListener implements StartElementListener
{
	final BookXmlParser parser;

	/**
	 * Element start action: create page elements
	 */
	BookPagesStartListener(BookXmlParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void start(Attributes attributes)
	{
		final String pagecounter = attributes.getValue("pagecounter");
		// A missing or non-integer attribute throws NumberFormatException. A count of zero or less
		// adds no pages.
		final int pageCount = Integer.parseInt(pagecounter);

		for (int i = 0; i < pageCount; i++)
		{
			final Page page = new Page();
			page.setNumber(i);
			parser.book.getPages().add(page);
		}
	}
}
