/*
 * Builds the preferences dialog with up to three spinners: language, library sorting and price
 * type, the last only when a basket manager exists and its provider lists BASKET_PRICETYPES. The
 * sorting and price listeners write straight to the default shared preferences through
 * saveSortingPreference and savePricePreference, storing the value string at the chosen position.
 * Language selections go through changeLanguage, which shows a confirmation alert; its
 * LanguageChangeListener either applies the language and records the new index or resets the
 * spinner to languageIndex. onCreate must run before onCreateView, because the latter reads the
 * value arrays, preferences and name map that onCreate fills.
 */
package de.seltatec.android.view.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.DefaultDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment for application preferences.
 */

public class PreferencesDialogFragment extends DefaultDialogFragment
{
	/**
	 * Package-visible so LanguageChangeListener can reset the spinner and update the committed
	 * index.
	 */
	Spinner languageSpinner;
	/**
	 * Position in languages of the currently applied language; it is the rollback target when a
	 * change is cancelled or fails.
	 */
	int languageIndex;
	private Spinner sortingSpinner;
	private Spinner priceSpinner;
	private SharedPreferences preferences;
	private String[] priceValues;
	private String[] sortingValues;
	private JSONArray languages;
	private Map<String, String> languageNames;

	/**
	 * The component id travels in the arguments bundle, so it is kept when the framework
	 * re-creates the fragment.
	 */
	public static PreferencesDialogFragment newInstance(int appComponentId)
	{
		PreferencesDialogFragment dialog = new PreferencesDialogFragment();
		Bundle args = new Bundle();
		args.putInt("appComponentId", appComponentId);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		this.priceValues = this.getResources().getStringArray(R.array.lvb_preferences_price_values);
		this.sortingValues = this.getResources().getStringArray(R.array.lvb_preferences_library_sorting_values);

		// Maps the configuration's language codes to display names; a code not listed here yields
		// a null spinner entry.
		languageNames = new HashMap<String, String>();
		languageNames.put("EN", getString(R.string.lvb_language_english));
		languageNames.put("DE", getString(R.string.lvb_language_german));
		languageNames.put("AU", getString(R.string.lvb_language_austria));
		languageNames.put("NL", getString(R.string.lvb_language_dutch));
		languageNames.put("DA", getString(R.string.lvb_language_danish));
		languageNames.put("NB", getString(R.string.lvb_language_norwegian));
		languageNames.put("SV", getString(R.string.lvb_language_swedish));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = this.createDialogView(inflater, container, savedInstanceState, R.layout.preferences_dialog, getString(R.string.lvb_preferences_title));
		// LANGUAGE
		this.languageSpinner = (Spinner) view.findViewById(R.id.spinner_preferences_library_language);
		// Preselects the entry whose code equals the channel's language. With languages EN, DE, NL
		// and channel DE, languageIndex becomes 1; with no match it stays 0, and with a duplicate
		// code the last match wins.
		this.languages = this.app.configuration.getApplicationLanguages();
		List<String> languageStrings = new ArrayList<String>();
		this.languageIndex = 0;
		for (int i=0; i<this.languages.length(); i++)
		{
			try
			{
				JSONObject language = (JSONObject) this.languages.get(i);
				languageStrings.add(this.languageNames.get(language.optString("Language", "EN")));
				if (this.app.channelConfig.optString("Language", "").equals(language.optString("Language", "")))
				{
					this.languageIndex = i;
				}
			}
			catch (JSONException e)
			{
			}
		}
		ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, languageStrings);
		this.languageSpinner.setAdapter(languageAdapter);
		// When the preselected entry matches the channel language, changeLanguage finds the two
		// codes equal and shows no alert.
		this.languageSpinner.setSelection(this.languageIndex, false);
        this.languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));

        // SORTING
		this.sortingSpinner = (Spinner) view.findViewById(R.id.spinner_preferences_library_sorting);
    	// Looks up the stored sorting value in sortingValues, reading "0" when nothing is stored;
    	// a value not in the array falls back to position 0.
    	int selectedIndex = 0;
    	for (int i=0; i<this.sortingValues.length; i++)
    	{
    		if (this.sortingValues[i].equals(this.preferences.getString("lvb_preferences_library_sorting", "0")))
    		{
    			selectedIndex = i;
    			break;
    		}
    	}
    	this.sortingSpinner.setSelection(selectedIndex, false);
        this.sortingSpinner.setOnItemSelectedListener(new SortingSelectedListener(this));

        // PRICE
        View priceRadioLayout = view.findViewById(R.id.layout_preferences_productsearch);
        String[] supportedPreferences = null;
        // Supported preferences arrive as a comma-separated string whose entries are compared
        // exactly, without trimming. "A,BASKET_PRICETYPES" enables the price spinner, while an
        // empty string or " BASKET_PRICETYPES" hides it. The next line repeats the basket manager
        // check, so asList never receives null.
        if (this.app.basketManager != null) supportedPreferences = this.app.configuration.getBasketProvider().optString("SupportedPreferences", "").split(",");
        if (this.app.basketManager != null && Arrays.asList(supportedPreferences).contains(SupportedPreference.BASKET_PRICETYPES.toString()))
        {
    		this.priceSpinner = (Spinner) view.findViewById(R.id.spinner_preferences_products_prices);
        	selectedIndex = 0;
        	for (int i=0; i<this.priceValues.length; i++)
        	{
        		if (this.priceValues[i].equals(this.preferences.getString("lvb_preferences_price", "0")))
        		{
        			selectedIndex = i;
        			break;
        		}
        	}
        	this.priceSpinner.setSelection(selectedIndex, false);
            this.priceSpinner.setOnItemSelectedListener(new PriceSelectedListener(this));
        }
        else
        {
        	// Without price type support the whole price section is removed from the layout and
        	// priceSpinner stays null.
        	priceRadioLayout.setVisibility(View.GONE);
        }
		return view;
	}

	/**
	 * Changes the language.
	 * @param languagePosition the position of the language in the languages JSONArray
	 */
	void changeLanguage(int languagePosition)
	{
		// Both sides default to DE, so a missing code on the channel and on the chosen entry
		// counts as the same language and no alert is shown.
		JSONObject language = this.languages.optJSONObject(languagePosition);
		if (!this.app.channelConfig.optString("Language", "DE").equals(language.optString("Language", "DE")))
		{
			((MainActivity) this.getActivity()).showAlertDialog(this.getResources().getString(R.string.lvb_application_language_change_alert_title), this.getResources()
							.getString(R.string.lvb_application_language_change_alert_body), this.getResources().getString(R.string.lvb_application_language_change_alert_button_cancel), this.getResources()
							.getString(R.string.lvb_application_language_change_alert_button_ok),
					new LanguageChangeListener(this, language, languagePosition));
		}
	}

	/**
	 * Saves the library sorting preference.
	 * @param sortingPosition the position of the sorting string in the sortingValues array
	 */
	void saveSortingPreference(int sortingPosition)
	{
		SharedPreferences.Editor editor = this.preferences.edit();
		// The position indexes sortingValues directly, so the spinner's entries must be in the
		// same order as that array.
		editor.putString("lvb_preferences_library_sorting", this.sortingValues[sortingPosition]);
		editor.commit();
	}

	/**
	 * Save the price type preference.
	 * @param pricePosition the position of the price string in the priceValues array
	 */
	void savePricePreference(int pricePosition)
	{
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString("lvb_preferences_price", this.priceValues[pricePosition]);
		// The key is the one ProductDetailFragment listens on, so a change here re-renders an open
		// product detail while that fragment is resumed.
		editor.commit();
	}

	/**
	 * Enum of all supported feature preferences. The values must be in sync with the supported preferences string
	 * provided in the app configuration.
	 */
	private enum SupportedPreference
	{
		/**
		 * The value is the exact token searched for in the basket provider's SupportedPreferences
		 * list; toString returns it for that comparison.
		 */
		BASKET_PRICETYPES("BASKET_PRICETYPES");
		
		private final String value;

		private SupportedPreference(String value)
		{
			this.value = value;
		}
		
		@Override
		public String toString()
		{
			return this.value;
		}
	};

}
