/*
 * Internal-link hotspot whose linkTarget is a boxed Integer, so null means no target set; copy is
 * a shallow Object.clone, sharing Position and Tooltip with the original.
 */
package de.seltatec.android.model.hotspots;

import java.io.Serializable;

public class HotspotLinkInternal extends Hotspot implements Serializable, Cloneable {
	private Integer linkTarget;

	@Override
	public Object clone() {
		return this.copy();
	}

	public Integer getLinkTarget(){
		return linkTarget;
	}
	
	public void setLinkTarget(Integer linkTarget){
		this.linkTarget = linkTarget;
	}
	
	public HotspotLinkInternal copy(){
		try {
			return (HotspotLinkInternal)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
