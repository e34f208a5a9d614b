/*
 * Receives the answer to the language-change alert. Only a positive answer followed by a
 * successful applyLanguage makes the new index the committed languageIndex. Any other outcome puts
 * the spinner back on the committed entry.
 */
package de.seltatec.android.view.preferences;

import android.app.Dialog;

import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.common.DefaultDialogFragment;

import org.json.JSONObject;

class LanguageChangeListener implements DefaultDialogFragment.DialogListener
{
	final PreferencesDialogFragment fragment;
	final JSONObject language;
	final int index;

	LanguageChangeListener(PreferencesDialogFragment fragment, JSONObject language, int index)
	{
		this.fragment = fragment;
		this.language = language;
		this.index = index;
	}

	@Override
	public void onResult(int resultCode)
	{
		// Rollback is the default, so cancel, other result codes and a failed apply all end the
		// same way.
		boolean rollBack = true;
		if (resultCode == Dialog.BUTTON_POSITIVE)
		{
			if (this.fragment.app.libraryProvider.applyLanguage(this.language, (MainActivity) this.fragment.getActivity())) rollBack = false;
		}
		if (rollBack)
		{
			this.fragment.languageSpinner.setSelection(this.fragment.languageIndex, false);
		}
		else
		{
			this.fragment.languageIndex = this.index;
		}
	}
}
