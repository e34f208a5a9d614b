/*
 * Pairs a product with a quantity under a position id, and stores a price and a unit state for
 * that line.
 */
package de.seltatec.android.model.basket;

import de.seltatec.android.model.product.Product;

public class BasketPosition {
	
	/**
	 * unitState stays null until setUnitState picks one of these two values.
	 */
	public enum BasketPositionUnitState {
		BasketPositionUnitStateUnchanged, BasketPositionUnitStateChanged
	}

	/**
	 * positionId and quantity default to 0 until their setters run.
	 */
	private long positionId;
	private Product product;
	private int quantity;
	
	private double price;
	private BasketPositionUnitState unitState;

	public long getPositionId() {
		return positionId;
	}
	public void setPositionId(long positionId) {
		this.positionId = positionId;
	}
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setUnitState(BasketPositionUnitState unitState) {
		this.unitState = unitState;
	}
	
}
