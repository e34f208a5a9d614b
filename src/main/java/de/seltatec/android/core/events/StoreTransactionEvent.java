/*
 * Mutable event describing one store transaction step: its kind, the product identifier and the
 * related book. All fields start null and are filled only through the setters.
 */
package de.seltatec.android.core.events;

import de.seltatec.android.model.book.Seltatec;

public class StoreTransactionEvent {

    /**
     * Single-issue and subscription purchases each have an initiated, a success and an error
     * stage.
     */
    public enum StoreEventType{
        PURCHASE_SINGLE_ISSUE_INITIATED,
        PURCHASE_SINGLE_ISSUE_SUCCESS,
        PURCHASE_SINGLE_ISSUE_ERROR,
        PURCHASE_SUBSCRIPTION_INITIATED,
        PURCHASE_SUBSCRIPTION_SUCCESS,
        PURCHASE_SUBSCRIPTION_ERROR

    }

    private StoreEventType eventType;
    private String productId;
    private Seltatec book;

    public StoreEventType getEventType() {
        return eventType;
    }

    public void setEventType(StoreEventType eventType) {
        this.eventType = eventType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Seltatec getBook() {
        return book;
    }

    public void setBook(Seltatec book) {
        this.book = book;
    }
}
