/*
 * Fragment that shows the options of the parameter chosen in the filter list, taking that
 * parameter and the product search from the shared app component. Its header shows a back arrow
 * and the parameter key. Clicks on the back row and on an option go to listeners that receive this
 * fragment. closeSelection removes the fragment and pops the back-stack entry the filter fragment
 * pushed, which returns to the filter lists.
 */
package de.seltatec.android.view.productsearch;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.seltatec.android.model.productsearch.ProductSearch;
import de.seltatec.android.model.productsearch.ProductSearchParameter;
import de.seltatec.android.productsearch.AppComponentProductSearch;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

import java.io.IOException;

/**
    * product search filter selection
    */
   public class ProductSearchFilterSelectionFragment extends AppComponentFragment {

    ProductSearchFilterSelectionAdapter adapter;
    ProductSearchParameter parameter;
    ProductSearch productSearch;

    public static ProductSearchFilterSelectionFragment newInstance(final int appComponentId) {
        ProductSearchFilterSelectionFragment f = new ProductSearchFilterSelectionFragment();
        final Bundle args = new Bundle();
        args.putInt("appComponentId", appComponentId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        productSearch = ((AppComponentProductSearch) component).getSearch();
        // Must be set before this fragment is created, otherwise the parameter is null and
        // getKey below fails.
        parameter = ((AppComponentProductSearch) component).getProductSearchParameter();
        adapter = new ProductSearchFilterSelectionAdapter(getActivity(), parameter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated against the container without attaching, so the XML layout parameters apply and
        // the fragment manager does the attaching.
        View view = inflater.inflate(R.layout.productsearch_filter_selection, container, false);

        // back

        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.layout_productsearch_filter_selection_back);
        backLayout.setOnClickListener(new FilterSelectionCloseClickListener(this));
        ImageView imageView = (ImageView) view.findViewById(R.id.image_icon_arrow_back);
        // The arrow icon is optional: an IOException while loading it is dropped, and the view
        // keeps whatever image the layout gives it.
        try {
            final Drawable drawable = com.c.a.e.a(getActivity().getAssets(), "icon_arrow_back.svg",
                    0xff222221,
                    getActivity().getResources().getColor(R.color.LVBColorMain)
            ).a(getActivity());
            imageView.setImageDrawable(drawable);
        }
        catch (IOException e) {}

        // title
        ((TextView) view.findViewById(R.id.productsearch_filter_selection_title)).setText(parameter.getKey());

        // options
        ListView listViewOptions = (ListView) view.findViewById(R.id.productsearch_filter_selection_list);
        listViewOptions.setAdapter(adapter);
        listViewOptions.setOnItemClickListener(new FilterOptionClickListener(this));

        return view;
    }

    /**
     * The removal is committed first. popBackStack then runs asynchronously and reverses the
     * replace pushed by showSelection, which brings the filter fragment back.
     */
    final void closeSelection() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        fragmentManager.popBackStack();
    }

}
