/*
 * Audio-player hotspot with a File created at construction; copy comes from Object.clone, so both
 * objects then share one File, Position and Tooltip.
 */
package de.seltatec.android.model.hotspots;

import de.seltatec.android.model.resources.File;

import java.io.Serializable;

public class HotspotAudioPlayer extends Hotspot implements Serializable, Cloneable {
	private File audioFile = new File();
	
	@Override
	public Object clone(){
		return this.copy();
	}
	
	public HotspotAudioPlayer copy(){
		try{
			return (HotspotAudioPlayer)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
