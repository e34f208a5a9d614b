/*
 * Holds a shop article's data for display and ordering. It also builds the label of the quantity
 * picker from the unit and makes copies of itself. Every field is a primitive, an enum or an
 * immutable String, so the shallow clone from copy is independent of the original in practice.
 */
package de.seltatec.android.model.product;

import java.io.Serializable;

/**
 * A shop article. The price is the net price, as the product parsers fill it. Order quantities
 * count in multiples of the minimum order quantity (sales unit).
 */
public class Product implements Serializable, Cloneable {

	/**
	 * The state stays ProductStockStateUnknown until a parser reports availability.
	 */
	public enum ProductStockState {
		ProductStockStateUnknown, ProductStockStateAvailable, ProductStockStateNotAvailable
	}

	private String articleNumber;
	/**
	 * The name and description start as empty strings, so they are null only if a setter stores
	 * null.
	 */
	private String name = "";
	private String subtitle;
	private String description = "";
	private String imageUrl;
	private String packaging;
	private double price;
	private double grossPrice;
	private String unit;
	private int stock;
	private String deliveryTime;
	private ProductStockState stockState = ProductStockState.ProductStockStateUnknown;
	private int stockCode;
	/**
	 * Both start at 1, so a product without quantity data never has a minimum or step of 0.
	 */
	private int minOrderQuantity = 1;
	private int quantityStep = 1;
	private String shopSearchUrl;
	private String note;
	private boolean imageSimilar;

	public String getArticleNumber() {
		return articleNumber;
	}
	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPackaging() {
		return packaging;
	}
	public void setPackaging(String packaging) {
		this.packaging = packaging;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getGrossPrice() {
		return grossPrice;
	}
	public void setGrossPrice(double grossPrice) {
		this.grossPrice = grossPrice;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public ProductStockState getStockState() {
		return stockState;
	}
	public void setStockState(ProductStockState stockState) {
		this.stockState = stockState;
	}
	public int getStockCode() {
		return stockCode;
	}
	public void setStockCode(int stockCode) {
		this.stockCode = stockCode;
	}
	public int getMinOrderQuantity() {
		return minOrderQuantity;
	}
	public void setMinOrderQuantity(int minOrderQuantity) {
		this.minOrderQuantity = minOrderQuantity;
	}
	public int getQuantityStep() {
		return quantityStep;
	}
	public void setQuantityStep(int quantityStep) {
		this.quantityStep = quantityStep;
	}
	public void setShopSearchUrl(String shopSearchUrl) {
		this.shopSearchUrl = shopSearchUrl;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setImageSimilar(boolean imageSimilar) {
		this.imageSimilar = imageSimilar;
	}

	/**
	 * Label of the quantity picker, naming the unit the quantity counts in.
	 */
	public String getQuantityLabel() {
		// A null, empty or blank unit gives "Menge". A unit such as "Stk" gives "Menge (Stk)", and
		// the untrimmed unit is inserted as it is.
		if (unit == null || unit.trim().length() == 0) {
			return "Menge";
		}
		return "Menge (" + unit + ")";
	}

	public Product copy() {
		try {
			// Copies every field. Strings and the enum are shared safely because they cannot
			// change.
			return (Product)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
