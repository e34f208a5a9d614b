/*
 * Embedded-video hotspot with a thumbnail and a video File, each created per instance; copy is
 * shallow, so both Files, Position and Tooltip stay shared.
 */
package de.seltatec.android.model.hotspots;

import de.seltatec.android.model.resources.File;

public class HotspotVideoEmbedded extends Hotspot implements Cloneable {
	private File thumbnail = new File();
	private File videoFile = new File();
	
	@Override
	public Object clone(){
		return this.copy();
	}
	
	public HotspotVideoEmbedded copy(){
		try{
			return (HotspotVideoEmbedded)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
