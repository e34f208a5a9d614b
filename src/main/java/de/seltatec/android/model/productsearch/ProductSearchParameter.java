package de.seltatec.android.model.productsearch;

import java.util.ArrayList;

/**
 * A search filter (main filter or ETIM refinement): its name as the server knows it and the
 * options offered for the current results.
 */
public class ProductSearchParameter {

	private String key;
	private ArrayList<ProductSearchOption> options = new ArrayList<ProductSearchOption>();

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public ArrayList<ProductSearchOption> getOptions() {
		return options;
	}
	/**
	 * Keeps the given list itself, not a copy, so later changes to it show in this parameter.
	 */
	public void setOptions(ArrayList<ProductSearchOption> options) {
		this.options = options;
	}

}
