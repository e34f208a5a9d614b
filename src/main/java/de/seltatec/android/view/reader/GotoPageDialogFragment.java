/*
 * Shows a dialog for typing a page number to jump to. newInstance stores the page limit and the
 * current page in the fragment arguments, and onCreate reads them back. onCreateView builds the
 * dialog view and attaches a GotoPageSaveListener to the save button. On a successful save, that
 * listener overwrites selectedPageNumber, and callers then read it through getSelectedPageNumber.
 */
package de.seltatec.android.view.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.seltatec.android.view.R;
import de.seltatec.android.view.common.DefaultDialogFragment;

public class GotoPageDialogFragment extends DefaultDialogFragment {

	/**
	 * Package-private so GotoPageSaveListener can read the typed text directly.
	 */
	EditText pageNumberInput;
	/**
	 * Starts from the argument value and is replaced only when the typed text parses as an
	 * integer.
	 */
	int selectedPageNumber;
	private int maxPageNumber;

	public GotoPageDialogFragment() {
		super();
	}

	public static GotoPageDialogFragment newInstance(int maxPageNumber, int selectedPageNumber) {
		GotoPageDialogFragment fragment = new GotoPageDialogFragment();
		Bundle args = new Bundle();
		args.putInt("maxPageNumber", maxPageNumber);
		args.putInt("selectedPageNumber", selectedPageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Either value falls back to 1 when its argument key is absent.
		maxPageNumber = getArguments().getInt("maxPageNumber", 1);
		selectedPageNumber = getArguments().getInt("selectedPageNumber", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createDialogView(inflater, container, savedInstanceState, R.layout.reader_goto_page_dialog, getResources().getString(R.string.lvb_reader_goto_title));

		pageNumberInput = (EditText) view.findViewById(R.id.edittext_reader_goto_pagenumber);
		((Button) view.findViewById(R.id.button_reader_goto_save)).setOnClickListener(new GotoPageSaveListener(this));
		
		return view;
	}
	
	public int getSelectedPageNumber() {
		return selectedPageNumber;
	}

}
