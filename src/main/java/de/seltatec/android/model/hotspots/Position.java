package de.seltatec.android.model.hotspots;

import java.io.Serializable;

/**
 * Bounds of a hotspot on its page in page pixels: left, top, width, height.
 */
public class Position implements Serializable {

	private int x;
	private int y;
	private int width;
	private int height;

	/**
	 * Values are stored unchecked, so negative or zero sizes pass through; the right edge is x
	 * plus width.
	 */
	public Position(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}

}
