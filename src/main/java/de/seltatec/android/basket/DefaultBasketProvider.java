package de.seltatec.android.basket;

import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.model.basket.Basket;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.model.product.Product;

/**
 * The default basket provider. Stores basket positions through the database manager.
 */
public class DefaultBasketProvider extends BasketProvider {

    private Basket basket;
    private DatabaseManager databaseManager;

    public DefaultBasketProvider(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    @Override
    public void createBasket() {
        basket = new Basket();
        basket.setPositions( this.databaseManager.getBasketPositions() );

        setChanged();
        notifyObservers();
    }

    @Override
    public Basket getBasket() {
        // Lazily loads the basket from the database on first access, which also notifies
        // observers.
        if( basket==null ) createBasket();
        return basket;
    }

    /**
     * Adds a position for the given product to the database and to the basket.
     */
    @Override
    public void addPosition(Product product, int quantity) {
        // The basket is loaded before the write, so the new position is not read in a second time.
        getBasket();
        // The database assigns the position; the in-memory list is only updated after the write
        // returns.
        BasketPosition position = databaseManager.addToBasket( product, quantity );
        basket.getPositions().add( position );
        setChanged();
        notifyObservers();
    }

    /**
     * Updates the quantity of a certain basket position. Position must already exist in the
     * basket.
     */
    @Override
    public void updatePosition(BasketPosition position, int quantity) {
        // Persists by position id first, then mirrors the new quantity on the in-memory object the
        // caller passed in.
        databaseManager.updateBasketQuantity( position.getPositionId(), quantity );
        position.setQuantity( quantity );
        setChanged();
        notifyObservers();
    }

    /**
     * Removes a position from the basket.
     */
    @Override
    public void removePosition(BasketPosition position) {
        databaseManager.removeFromBasket( position.getPositionId() );
        // Removal from the list relies on BasketPosition equality, so the caller should pass an
        // instance taken from this basket.
        basket.getPositions().remove( position );
        setChanged();
        notifyObservers();
    }

}
