package de.seltatec.android.model.productsearch;

import de.seltatec.android.model.product.Product;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The state of a product search: term, page, results, the offered filters and refinements and the
 * values chosen for them. Every change of a chosen value first saves the previous values in the
 * history, so the change can be taken back.
 */
public class ProductSearch extends Observable {

	private String query;
	private int page = 1;
	private int pageSize;
	private boolean modified;

	private ArrayList<Product> products = new ArrayList<Product>();
	private ArrayList<ProductSearchParameter> searchParameters = new ArrayList<ProductSearchParameter>();
	private ArrayList<ProductSearchParameter> refinementParameters = new ArrayList<ProductSearchParameter>();
	private LinkedHashMap<String, String> parameterValues = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> refinementValues = new LinkedHashMap<String, String>();
	private ArrayList<List<LinkedHashMap<String, String>>> history = new ArrayList<List<LinkedHashMap<String, String>>>();

	public ArrayList<Product> getProducts() {
		return products;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	/**
	 * Sets the flag and marks the search as changed; the caller then calls notifyObservers.
	 */
	public void setModifiedAndNotify(boolean modified) {
		this.modified = modified;
		setChanged();
	}
	public List<ProductSearchParameter> getSearchParameters() {
		return searchParameters;
	}
	public List<ProductSearchParameter> getRefinementParameters() {
		return refinementParameters;
	}
	public Map<String, String> getParameterValues() {
		return parameterValues;
	}
	public Map<String, String> getRefinementValues() {
		return refinementValues;
	}
	public List<?> getHistory() {
		return history;
	}

	public void putParameter(String key, String value) {
		// The snapshot is taken before the put, so restoring brings back the values from before
		// this change.
		saveToHistory();
		parameterValues.put(key, value);
	}

	public void putRefinement(String key, String value) {
		saveToHistory();
		refinementValues.put(key, value);
	}

	/**
	 * Takes back the last change of the chosen values.
	 */
	public void restoreFromHistory() {
		// An empty history leaves the current values unchanged.
		if (history.isEmpty()) {
			return;
		}
		// Removes the newest snapshot, so repeated calls step back one change at a time. The
		// restored maps replace the fields, so maps obtained earlier through the getters no longer
		// reflect the state.
		List<LinkedHashMap<String, String>> state = history.remove(history.size() - 1);
		parameterValues = state.get(0);
		refinementValues = state.get(1);
	}

	/**
	 * Clears the chosen filter and refinement values and their history; the query stays.
	 */
	public void clearSearch() {
		// Clears the maps in place, so references obtained from the getters see the empty maps
		// too.
		parameterValues.clear();
		refinementValues.clear();
		history.clear();
	}

	private void saveToHistory() {
		List<LinkedHashMap<String, String>> state = new ArrayList<LinkedHashMap<String, String>>();
		// Copies are stored because the live maps are changed in place afterwards. For example,
		// after putParameter("a","1") and then putParameter("a","2"), the history holds {} and
		// {a=1}.
		state.add(new LinkedHashMap<String, String>(parameterValues));
		state.add(new LinkedHashMap<String, String>(refinementValues));
		history.add(state);
	}

}
