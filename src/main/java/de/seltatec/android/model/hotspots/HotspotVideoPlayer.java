/*
 * Video-player hotspot with a thumbnail and video File made per instance; copy is shallow, so both
 * share them until setVideoFile gives one side a new File.
 */
package de.seltatec.android.model.hotspots;

import de.seltatec.android.model.resources.File;

import java.io.Serializable;

public class HotspotVideoPlayer extends Hotspot implements Serializable, Cloneable {
	private File thumbnail = new File();
	private File videoFile = new File();

	@Override
	public Object clone(){
		return this.copy();
	}
	
	public File getVideoFile(){
		return videoFile;
	}
	
	public void setVideoFile(File videoFile){
		this.videoFile = videoFile;
	}
	
	public HotspotVideoPlayer copy(){
		try{
			return (HotspotVideoPlayer)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
