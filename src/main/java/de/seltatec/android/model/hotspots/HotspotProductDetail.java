/*
 * Product-detail hotspot owning a Product created per instance; getProduct returns that live
 * object, and copy is a shallow Object.clone, so copy and original edit one Product.
 */
package de.seltatec.android.model.hotspots;

import de.seltatec.android.model.product.Product;

import java.io.Serializable;

public class HotspotProductDetail extends Hotspot implements Serializable, Cloneable {
	
	private Product product = new Product();
	
	@Override
	public Object clone(){
		return this.copy();
	}
	
	public Product getProduct(){
		return product;
	}
	
	public HotspotProductDetail copy(){
		try{
			return (HotspotProductDetail)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
