package de.seltatec.android.basket;

import de.seltatec.android.core.AppComponent;
import de.seltatec.android.model.basket.Basket;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.model.product.Product;

import java.util.Observable;

/**
 * Abstract basket provider. A basket provider manages the current user's basket and handles
 * add/update/delete of positions. Observers are notified when the basket changes.
 */
public abstract class BasketProvider extends Observable {

    /**
     * Component configuration this provider serves; set after construction and may be null until
     * setComponent is called.
     */
    protected AppComponent component;

    public BasketProvider() {
    }

    public AppComponent getComponent() {
        return component;
    }

    public void setComponent(AppComponent component) {
        this.component = component;
    }

    /**
     * Implementations notify observers after every change so that views can refresh the basket.
     */
    abstract public void createBasket();
    abstract public Basket getBasket();

    abstract public void addPosition(Product product, int quantity);
    abstract public void updatePosition(BasketPosition position, int quantity);
    abstract public void removePosition(BasketPosition position);

}
