/*
 * Fragment that shows the filter and refinement lists of a product search, each backed by its own
 * adapter over the search object taken from the app component. It observes that search only
 * between onResume and onPause, and every notification refreshes both lists and the header
 * buttons. Picking a parameter with at least two options stores it and its list type in the
 * component, then pushes a selection fragment into the filter container. The header buttons either
 * restore the search from its history or clear it, then mark it modified and notify observers,
 * which refreshes this fragment again.
 */
package de.seltatec.android.view.productsearch;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.seltatec.android.model.productsearch.ProductSearch;
import de.seltatec.android.model.productsearch.ProductSearchParameter;
import de.seltatec.android.productsearch.AppComponentProductSearch;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

import java.util.Observable;
import java.util.Observer;

/**
    * product search filter
    */
   public class ProductSearchFilterFragment extends AppComponentFragment implements Observer {

    private ProductSearch productSearch;
    ProductSearchFilterAdapter filterAdapter;
    ProductSearchFilterAdapter refinementsAdapter;
    private Button deleteButton;
    private Button resetButton;
    private TextView refinementsTitle;
    private View refinementsSeparator;

    public static ProductSearchFilterFragment newInstance(final int appComponentId) {
        final ProductSearchFilterFragment f = new ProductSearchFilterFragment();
        final Bundle args = new Bundle();
        args.putInt("appComponentId", appComponentId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app component must be a product search component, or this cast throws; both adapters
        // share the same search object and differ only in type.
        productSearch = ((AppComponentProductSearch) component).getSearch();
        filterAdapter = new ProductSearchFilterAdapter(getActivity(), productSearch, ProductSearchFilterAdapter.ProductSearchFilterType.Filter);
        refinementsAdapter = new ProductSearchFilterAdapter(getActivity(), productSearch, ProductSearchFilterAdapter.ProductSearchFilterType.Refinement);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters on the XML root are not applied.
        View view = inflater.inflate(R.layout.productsearch_filter, null);

        // header
        deleteButton = (Button) view.findViewById(R.id.button_filter_delete);
        // The delete button resets the filters, the reset button clears the refinements.
        deleteButton.setOnClickListener(new ResetFiltersClickListener(this));
        resetButton = (Button) view.findViewById(R.id.button_filter_reset);
        resetButton.setOnClickListener(new ClearRefinementsClickListener(this));

        // title
        this.refinementsTitle = (TextView) view.findViewById(R.id.textview_productsearch_refinements_title);
        this.refinementsSeparator = view.findViewById(R.id.view_productsearch_refinements_separator);

        // filters
        View filtersView = view.findViewById(R.id.productsearch_listview_filter);
        // Either list may be missing from the layout and is then skipped. The buttons, refinements
        // title and separator are looked up without checks, and updateButtons needs them to exist.
        if (filtersView != null) {
            ListView listViewFilters = (ListView) filtersView;
            listViewFilters.setAdapter(filterAdapter);
            listViewFilters.setOnItemClickListener(new FilterItemClickListener(this));
        }

        // refinements
        View refinementsView = view.findViewById(R.id.productsearch_listview_refinements);
        if (refinementsView != null) {
            ListView listViewRefinements = (ListView) refinementsView;
            listViewRefinements.setAdapter(refinementsAdapter);
            listViewRefinements.setOnItemClickListener(new RefinementItemClickListener(this));
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observing stops while paused. onResume calls updateButtons before re-registering, so the
        // buttons reflect changes made in between.
        productSearch.deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateButtons();
        productSearch.addObserver(this);
    }

    public void showSelection(ProductSearchParameter parameter, ProductSearchFilterAdapter.ProductSearchFilterType filterType) {

        // With zero or one option there is nothing to choose, so the click does nothing; the
        // adapter draws such rows grey.
        if (parameter.getOptions().size() < 2) {
            return;
        }

        ((AppComponentProductSearch) component).setProductSearchParameter(parameter);
        ((AppComponentProductSearch) component).setFilterType(filterType);

        // create new fragment
        ProductSearchFilterSelectionFragment fragment = ProductSearchFilterSelectionFragment.newInstance(componentId);

        // push fragment onto stack
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Slide animations cover entering, leaving and the back-stack reverse. Adding to the back
        // stack lets Back, or closeSelection, return to the lists.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.addToBackStack(""); // add to backstack
        // The new fragment reads the parameter stored just above in its onCreate, so the component
        // setters must run before this transaction.
        transaction.replace(R.id.productsearch_filter_container, fragment);
        transaction.commit();

    }

    private void updateButtons() {
        // Both buttons depend only on whether the search history is non-empty: with no history,
        // both are disabled and greyed.
        if (productSearch.getHistory().size() > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setBackgroundResource(R.drawable.rounded_corners_button);
            resetButton.setEnabled(true);
            resetButton.setBackgroundResource(R.drawable.rounded_corners_button);

        }
        else {
            deleteButton.setEnabled(false);
            deleteButton.setBackgroundResource(R.drawable.rounded_corners_button_grey);
            resetButton.setEnabled(false);
            resetButton.setBackgroundResource(R.drawable.rounded_corners_button_grey);
        }

        // title
        if (productSearch.getRefinementParameters().size() > 0) {
            this.refinementsTitle.setVisibility(View.VISIBLE);
        }
        else {
            this.refinementsTitle.setVisibility(View.INVISIBLE);
        }
        refinementsSeparator.setVisibility(refinementsTitle.getVisibility());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Invoked from the search's notifyObservers on the calling thread; refreshes both lists
        // and the buttons.
        filterAdapter.notifyDataSetChanged();
        refinementsAdapter.notifyDataSetChanged();
        updateButtons();
    }

    final void resetFilters() {
        // Restores the search state from its history, then flags it modified and notifies
        // observers so that update refreshes this fragment.
        productSearch.restoreFromHistory();
        productSearch.setModifiedAndNotify(true);
        productSearch.notifyObservers();
    }

    final void clearRefinements() {
        // Clears the search, then runs the same modify-and-notify sequence as resetFilters.
        productSearch.clearSearch();
        productSearch.setModifiedAndNotify(true);
        productSearch.notifyObservers();
    }

}
