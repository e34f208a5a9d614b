package de.seltatec.android.view.basket;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.seltatec.android.basket.AppComponentBasket;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.DefaultDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing a basket position's quantity. The picker works in order units: index n
 * stands for n units and is shown as n times the minimum order quantity.
 */
public class BasketNumberPickerDialogFragment extends DefaultDialogFragment {

    private NumberPicker numberPicker;
    private LinearLayout layoutBase;

    private BasketPosition basketPosition;

    /**
     * Set only by the save button. onDismiss writes the quantity only when this is true, so
     * closing the dialog any other way leaves the basket unchanged.
     */
    boolean saveClicked = false;

    public static BasketNumberPickerDialogFragment newInstance(int appComponentId) {
        BasketNumberPickerDialogFragment f = new BasketNumberPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("appComponentId", appComponentId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View v = createDialogView(inflater, container, savedInstanceState, R.layout.basket_number_picker, "Anzahl");

        layoutBase = (LinearLayout) v.findViewById(R.id.layout_base);

        // The component must be an AppComponentBasket that already holds the position, or the cast
        // fails here.
        basketPosition = ((AppComponentBasket) component).getBasketPosition();

        Button buttonSave = (Button) v.findViewById(R.id.button_number_picker_save);
        buttonSave.setOnClickListener(new NumberPickerSaveClickListener(this));

        TextView textViewQuantity = (TextView) v.findViewById(R.id.textview_number_picker_quantity);
        textViewQuantity.setText(basketPosition.getProduct().getQuantityLabel());

        numberPicker = (NumberPicker) v.findViewById(R.id.number_picker_quantity);

        // Index range 1..1000 must match the displayed-values loop and the clamp in onDismiss.
        // Setting only one of them breaks the picker.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(1000);

        numberPicker.setWrapSelectorWheel(false);

        // each picker index shows the index multiplied by the product's order unit (minimum order
        // quantity), as the basket list and the transfer to the shop count it
        List<String> displayedValues = new ArrayList<String>();
        // One label per index from 1 to 1000. With an order unit of 5, index 1 shows "5" and
        // index 3 shows "15".
        for (int i = 1; i <= 1000; i++) {
            displayedValues.add(Integer.toString(i * basketPosition.getProduct().getMinOrderQuantity()));
        }

        numberPicker.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));

        try {
            // The stored quantity counts order units, so it is the picker index.
            numberPicker.setValue(basketPosition.getQuantity());
        } catch (NumberFormatException nfe) {
            numberPicker.setValue(1);
        }

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Moves focus away from the picker before the keyboard is hidden, so any text being typed
        // into the picker is no longer focused.
        layoutBase.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(numberPicker.getWindowToken(), 0);

        if (saveClicked) {
            // getValue is the picker index, not the displayed amount. That index is what gets
            // passed to setQuantity.
            int value = numberPicker.getValue();
            // Clamps to the same 1..1000 range that the picker was configured with.
            if (value < 1) {
                value = 1;
            } else if (value > 1000) {
                value = 1000;
            }

            app.basketManager.updatePosition(basketPosition, value);
        }

        super.onDismiss(dialog);
    }
}
