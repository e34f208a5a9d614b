/*
 * Replaces the options of the search parameter whose key is in holder slot 0 with the collected
 * values. It creates that parameter first when the parser's search parameters lack it, then
 * empties the list for the next filter.
 */
package de.seltatec.android.core.xml;

import android.sax.EndElementListener;

import de.seltatec.android.model.productsearch.ProductSearchOption;
import de.seltatec.android.model.productsearch.ProductSearchParameter;

import java.util.ArrayList;

class ProductSearchParameterOptionsListener implements EndElementListener {
    final ProductSearchParser parser;
    final String[] holder;
    final ArrayList list;

    ProductSearchParameterOptionsListener(ProductSearchParser parser, String[] holder, ArrayList list) {
        this.parser = parser;
        this.holder = holder;
        this.list = list;
    }

    public void end() {
        // A filter the list does not hold yet is added first, so the loop below fills it.
        boolean known = false;
        for (ProductSearchParameter param : parser.productSearch.getSearchParameters())
            known = known || param.getKey().equals(holder[0]);
        if (!known) {
            ProductSearchParameter param = new ProductSearchParameter();
            param.setKey(holder[0]);
            param.setOptions(new ArrayList<ProductSearchOption>());
            parser.productSearch.getSearchParameters().add(param);
        }
        // Only the first parameter with the key is updated, and its old options are dropped, not
        // merged: "color" with [red] and a list [blue, green] ends with blue and green.
        for (ProductSearchParameter param : parser.productSearch.getSearchParameters())
            if (param.getKey().equals(holder[0])) {
                param.getOptions()
                        .clear();
                // Unlike the refinement parameter end, blank entries are not skipped here.
                for (String s : (ArrayList<String>) list) {
                    ProductSearchOption option = new ProductSearchOption();
                    option.setKey(s);
                    option.setValue(s);
                    param.getOptions()
                            .add(option);
                }
                break;
            }
        list.clear();
    }
}
