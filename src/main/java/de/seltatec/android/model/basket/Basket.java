/*
 * Holds a basket's positions; the list stays null until setPositions is called.
 */
package de.seltatec.android.model.basket;

import java.util.ArrayList;

public class Basket {

	private ArrayList<BasketPosition> positions;

	public ArrayList<BasketPosition> getPositions() {
		return positions;
	}
	public void setPositions(ArrayList<BasketPosition> positions) {
		this.positions = positions;
	}
	
}
