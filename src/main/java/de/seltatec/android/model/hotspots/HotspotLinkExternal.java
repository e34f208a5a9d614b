/*
 * External-link hotspot with a url, null until set; copy is a shallow Object.clone, so the
 * immutable url is simply reused while Tooltip edits show in both.
 */
package de.seltatec.android.model.hotspots;

import java.io.Serializable;

public class HotspotLinkExternal extends Hotspot implements Serializable, Cloneable {
	private String url;

	@Override
	public Object clone(){
		return this.copy();
	}
	
	public String getUrl(){
		return url;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public HotspotLinkExternal copy(){
		try{
			return (HotspotLinkExternal)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
