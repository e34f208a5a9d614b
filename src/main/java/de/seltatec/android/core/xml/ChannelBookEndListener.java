/*
 * When a book element ends, adds a copy of the current catalog to the parser's list unless it is
 * pending, then resets the shared catalog for the next book.
 */
package de.seltatec.android.core.xml;

import android.sax.EndElementListener;

import de.seltatec.android.model.book.Seltatec;

class ChannelBookEndListener implements EndElementListener
{
	final ChannelIndexParser parser;

	ChannelBookEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end()
	{
		if (parser.currentCatalog.getStateGeneral() != Seltatec.StateGeneral.StateGeneralPending)
		{
			// skip pending items
			parser.catalogs.add(parser.currentCatalog.copy());
		}
		parser.currentCatalog.resetDefaults();
	}
}
