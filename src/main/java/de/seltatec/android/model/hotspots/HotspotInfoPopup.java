/*
 * Info-popup hotspot with no fields of its own; copy is a shallow Object.clone sharing Position
 * and Tooltip.
 */
package de.seltatec.android.model.hotspots;

import java.io.Serializable;

public class HotspotInfoPopup extends Hotspot implements Serializable, Cloneable {
	@Override
	public Object clone(){
		return this.copy();
	}
	
	public HotspotInfoPopup copy(){
		try{
			return (HotspotInfoPopup)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
