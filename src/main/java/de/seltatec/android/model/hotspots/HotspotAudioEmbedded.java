/*
 * Embedded-audio hotspot owning a File created per instance; copy and clone return a shallow
 * Object.clone result that shares that File, Position and Tooltip.
 */
package de.seltatec.android.model.hotspots;

import de.seltatec.android.model.resources.File;

import java.io.Serializable;

public class HotspotAudioEmbedded extends Hotspot implements Serializable, Cloneable {
	private File audioFile = new File();
	
	@Override
	public Object clone(){
		return this.copy();
	}
	
	public HotspotAudioEmbedded copy(){
		try{
			return (HotspotAudioEmbedded)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
