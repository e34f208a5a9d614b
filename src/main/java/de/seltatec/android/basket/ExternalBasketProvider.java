/*
 * Implements every basket operation as an empty body, so nothing is stored and observers are never
 * notified. getBasket returns null, so callers must check for null before reading positions.
 */
package de.seltatec.android.basket;

import de.seltatec.android.model.basket.Basket;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.model.product.Product;

/**
 * The external basket provider. All operations are no-ops and no basket is returned.
 */
public class ExternalBasketProvider extends BasketProvider {


    @Override
    public void createBasket() {
    }

    @Override
    public Basket getBasket() {
        // Unlike DefaultBasketProvider, which builds a basket on first access, this always returns
        // null.
        return null;
    }

    @Override
    public void addPosition(Product product, int quantity) {
    }

    @Override
    public void updatePosition(BasketPosition position, int quantity) {
    }

    @Override
    public void removePosition(BasketPosition position) {
    }

}
