/*
 * Adds a product and a basket position to the base component configuration. Both are plain mutable
 * references with no checks, so each stays null until its setter runs.
 */
package de.seltatec.android.basket;

import de.seltatec.android.core.AppComponent;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.model.product.Product;

/**
 * Basket component configuration
 */
public class AppComponentBasket extends AppComponent {

    private Product product;
    private BasketPosition basketPosition;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public BasketPosition getBasketPosition() {
        return basketPosition;
    }

    public void setBasketPosition(BasketPosition basketPosition) {
        this.basketPosition = basketPosition;
    }
}
