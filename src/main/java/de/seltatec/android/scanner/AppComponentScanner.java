/*
 * Holds the product last handed to the scanner component so other screens can read it back; it
 * stays null until setProduct runs.
 */
package de.seltatec.android.scanner;

import de.seltatec.android.core.AppComponent;
import de.seltatec.android.model.product.Product;

public class AppComponentScanner extends AppComponent {

    public AppComponentScanner() {
    }

    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
