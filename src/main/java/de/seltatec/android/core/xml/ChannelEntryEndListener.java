/*
 * When an entry element ends, a catalog that is not pending is copied into the parser's list. The
 * copy is needed because the same current catalog is reset and refilled for the next entry.
 */
package de.seltatec.android.core.xml;

import android.sax.EndElementListener;

import de.seltatec.android.model.book.Seltatec;

class ChannelEntryEndListener implements EndElementListener
{
	final ChannelIndexParser parser;

	ChannelEntryEndListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end()
	{
		if (parser.currentCatalog.getStateGeneral() != Seltatec.StateGeneral.StateGeneralPending)
		{
			parser.catalogs.add(parser.currentCatalog.copy());
		}

		parser.currentCatalog.resetDefaults();
	}
}
