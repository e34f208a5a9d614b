/*
 * Adapter for one of the two parameter lists of a product search, chosen once by the filter type.
 * Filter rows come from the search parameters and the parameter values; Refinement rows come from
 * the refinement parameters and the refinement values. Each row shows the parameter key as its
 * title plus a selection text, and both are colored by whether the parameter offers more than one
 * option. getItem and getFilterParameter return the same parameter for a position.
 */
package de.seltatec.android.view.productsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.seltatec.android.model.productsearch.ProductSearch;
import de.seltatec.android.model.productsearch.ProductSearchParameter;
import de.seltatec.android.view.R;

public class ProductSearchFilterAdapter extends BaseAdapter {

    /**
     * Decides which list and which value map every method reads; it is fixed at construction.
     */
    public enum ProductSearchFilterType { Filter, Refinement }

    private LayoutInflater inflater;
    private ProductSearch productSearch;
    private ProductSearchFilterType filterType;

    public ProductSearchFilterAdapter(Context context, ProductSearch productSearch, ProductSearchFilterType filterType) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.productSearch = productSearch;
        this.filterType = filterType;
    }

    @Override
    public int getCount() {
        // Any type other than Filter is treated as Refinement, here and in the other branches.
        if (filterType == ProductSearchFilterType.Filter) {
            return productSearch.getSearchParameters().size();
        }
        return productSearch.getRefinementParameters().size();
    }

    @Override
    public Object getItem(int index) {
        return getFilterParameter(index);
    }

    public ProductSearchParameter getFilterParameter(int index) {
        if (filterType == ProductSearchFilterType.Filter) {
            return productSearch.getSearchParameters().get(index);
        }
        return productSearch.getRefinementParameters().get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position serves as id, so ids do not stay stable when the parameter list changes.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewgroup) {
        View rowView = convertView;
        if (rowView == null) {
            // Recycled rows are reused, so title, selection and colors are all set again below.
            rowView = inflater.inflate(R.layout.productsearch_filter_list_item, null);
        }

        TextView titleTextView = (TextView) rowView.findViewById(R.id.productsearch_filter_list_title);
        TextView selectionTextView = (TextView) rowView.findViewById(R.id.productsearch_filter_list_selection);

        ProductSearchParameter parameter;

        if (filterType == ProductSearchFilterType.Filter) {

            parameter = productSearch.getSearchParameters().get(index);

            // Selection text priority: a chosen value that is not blank, else the key of the only
            // option, else "---". For example, a parameter with options A and B and no stored
            // value shows "---", and one with just option A shows A's key.
            if (productSearch.getParameterValues().containsKey(parameter.getKey()) &&
                org.apache.commons.lang3.StringUtils.isNotBlank(productSearch.getParameterValues().get(parameter.getKey())))
            {
                selectionTextView.setText(productSearch.getParameterValues().get(parameter.getKey()));
            }
            else if (parameter.getOptions().size() == 1) {
                selectionTextView.setText(parameter.getOptions().get(0).getKey());
            }
            else {
                selectionTextView.setText("---");
            }
            titleTextView.setText(parameter.getKey());
        }
        else {

            // Same rule as the filter branch, read from the refinement list and the refinement
            // values.
            parameter = productSearch.getRefinementParameters().get(index);

            if (productSearch.getRefinementValues().containsKey(parameter.getKey()) &&
                org.apache.commons.lang3.StringUtils.isNotBlank(productSearch.getRefinementValues().get(parameter.getKey())))
            {
                selectionTextView.setText(productSearch.getRefinementValues().get(parameter.getKey()));
            }
            else if (parameter.getOptions().size() == 1) {
                selectionTextView.setText(parameter.getOptions().get(0).getKey());
            }
            else {
                selectionTextView.setText("---");
            }
            titleTextView.setText(parameter.getKey());
        }

        int textColor;
        // Parameters with two or more options get the main color; those with zero or one are grey.
        // This matches showSelection in the filter fragment, which ignores parameters with fewer
        // than two options.
        if (parameter.getOptions().size() > 1) {
            textColor = rowView.getResources().getColor(R.color.LVBColorMain);
        }
        else {
            textColor = rowView.getResources().getColor(R.color.LVBColorTextDarkGrey);
        }
        titleTextView.setTextColor(textColor);
        selectionTextView.setTextColor(textColor);

        return rowView;
    }

}
