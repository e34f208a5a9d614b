/*
 * Article hotspot carrying an id and a name; clone delegates to copy, whose Object.clone result is
 * shallow, so it shares the inherited Position and Tooltip with the original.
 */
package de.seltatec.android.model.hotspots;

import java.io.Serializable;

public class HotspotArticle extends Hotspot implements Serializable, Cloneable {
	private String articleId;

	@Override
	public Object clone(){
		return this.copy();
	}
	
	public String getArticleId(){
		return articleId;
	}
	
	public void setArticleId(String articleId){
		this.articleId = articleId;
	}
	
	private String articleName;

	public void setArticleName(String articleName){
		this.articleName = articleName;
	}
	
	public HotspotArticle copy(){
		try{
			return (HotspotArticle)super.clone();
		}catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}
}
