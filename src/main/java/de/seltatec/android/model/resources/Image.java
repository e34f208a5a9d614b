package de.seltatec.android.model.resources;

/**
 * An image of a slideshow with its caption.
 */
public class Image extends File {

	/**
	 * Caption of this image; null until setCaption is called.
	 */
	private String caption;

	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}

}
