/*
 * File hotspot holding one File made per instance; copy is a shallow Object.clone, so changes to
 * the shared File or Tooltip show in both.
 */
package de.seltatec.android.model.hotspots;

import de.seltatec.android.model.resources.File;

import java.io.Serializable;

public class HotspotFile extends Hotspot implements Serializable, Cloneable {
	private File file = new File();
	
	@Override
	public Object clone(){
		return this.copy();
	}
	
	public HotspotFile copy(){
		try{
			return (HotspotFile)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
