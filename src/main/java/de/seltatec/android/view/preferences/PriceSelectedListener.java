/*
 * Stores each price spinner selection at once via savePricePreference, which saves the priceValues
 * entry at that position; clearing the selection leaves the stored preference unchanged.
 */
package de.seltatec.android.view.preferences;

import android.view.View;
import android.widget.AdapterView;

class PriceSelectedListener implements AdapterView.OnItemSelectedListener
{
	final PreferencesDialogFragment fragment;

	PriceSelectedListener(PreferencesDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> aoSpinner, View aoView, int aiPosition, long aiId)
	{
		this.fragment.savePricePreference(aiPosition);
	}

	@Override
	public void onNothingSelected(AdapterView<?> aoSpinner)
	{
	}
}
