/*
 * Zoom hotspot with no state of its own; copy is a shallow Object.clone sharing the inherited
 * Position and Tooltip.
 */
package de.seltatec.android.model.hotspots;

import java.io.Serializable;

public class HotspotZoom extends Hotspot implements Serializable, Cloneable {
	@Override
	public Object clone(){
		return this.copy();
	}
	
	public HotspotZoom copy(){
		try{
			return (HotspotZoom)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
