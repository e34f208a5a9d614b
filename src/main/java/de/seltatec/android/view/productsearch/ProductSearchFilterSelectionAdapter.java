/*
 * Adapter that lists the options of one search parameter for the selection screen. Count, items
 * and rows read the parameter's options list on every call. Each row shows the option's value, and
 * getOption returns the option object for a position.
 */
package de.seltatec.android.view.productsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.seltatec.android.model.productsearch.ProductSearchOption;
import de.seltatec.android.model.productsearch.ProductSearchParameter;
import de.seltatec.android.view.R;

public class ProductSearchFilterSelectionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ProductSearchParameter parameter;

    public ProductSearchFilterSelectionAdapter(Context context, ProductSearchParameter parameter) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.parameter = parameter;
    }

    @Override
    public int getCount() {
        return parameter.getOptions().size();
    }

    @Override
    public Object getItem(int index) {
        return this.getOption(index);
    }

    public ProductSearchOption getOption(int index) {
        return parameter.getOptions().get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position serves as id.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewgroup) {
        View rowView = convertView;
        if (rowView == null) {
            // Recycled rows are reused, and the title is set again on every call.
            rowView = inflater.inflate(R.layout.productsearch_filter_selection_list_item, null);
        }
        ((TextView) rowView.findViewById(R.id.productsearch_filter_selection_list_title)).setText(
                parameter.getOptions().get(index).getValue());
        return rowView;
    }

}
