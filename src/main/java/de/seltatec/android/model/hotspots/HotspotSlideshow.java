/*
 * Slideshow hotspot; copy is a shallow Object.clone, so copy and original share one images list
 * and one bounds Position.
 */
package de.seltatec.android.model.hotspots;

import de.seltatec.android.model.resources.Image;

import java.io.Serializable;
import java.util.ArrayList;

public class HotspotSlideshow extends Hotspot implements Serializable, Cloneable {
	
	private Position bounds = new Position(0,0,450,300);
	private Integer startIndex = 1;
	private boolean autoPlay = false;
	/**
	 * Static fields are initialised before any instance exists, so rows starts at 3 and columns at
	 * 6 even though the constants are declared below.
	 */
	private Integer rows = DEFAULT_ROWS;
	private Integer columns = DEFAULT_COLUMNS;
	private ArrayList<Image> images = new ArrayList<Image>();

	public static final Integer DEFAULT_ROWS = 3;
	public static final Integer DEFAULT_COLUMNS = 6;
	
	@Override
	public Object clone() {
		return this.copy();
	}
	
	public ArrayList<Image> getImages() {
		return images;
	}

	public HotspotSlideshow copy(){
		try{
			return (HotspotSlideshow)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
