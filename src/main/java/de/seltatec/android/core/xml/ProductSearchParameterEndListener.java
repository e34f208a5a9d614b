/*
 * Ends a refinement parameter: builds one from the key in holder slot 0 and the collected value
 * list, then appends it to the parser's refinement parameters.
 */
package de.seltatec.android.core.xml;

import android.sax.EndElementListener;

import de.seltatec.android.model.productsearch.ProductSearchOption;
import de.seltatec.android.model.productsearch.ProductSearchParameter;

import java.util.ArrayList;

class ProductSearchParameterEndListener implements EndElementListener {
    final ProductSearchParser parser;
    final String[] holder;
    final ArrayList list;

    ProductSearchParameterEndListener(ProductSearchParser parser, String[] holder, ArrayList list) {
        this.parser = parser;
        this.holder = holder;
        this.list = list;
    }

    public void end() {
        ProductSearchParameter param = new ProductSearchParameter();
        param.setKey(holder[0]);

        /* now fill parameter with options */
        param.setOptions(new ArrayList<ProductSearchOption>());

        // Each non-blank entry becomes an option whose key and value are the same string; for
        // example ["A", " ", "B"] yields options A and B.
        for (String s : (ArrayList<String>) list) {
            if (org.apache.commons.lang3.StringUtils.isBlank(s))
                continue;
            ProductSearchOption option = new ProductSearchOption();
            option.setValue(s);
            option.setKey(s);
            param.getOptions()
                    .add(option);
        }
        // Clearing the shared list keeps these values out of the next parameter; existing keys are
        // not checked, so a repeated key adds another parameter.
        list.clear();
        parser.productSearch.getRefinementParameters()
                .add(param);
    }
}
