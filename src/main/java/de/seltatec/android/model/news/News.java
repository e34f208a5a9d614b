/*
 * Holds one news entry's fields and can be cleared for reuse or duplicated. reset clears every
 * field except the channel, and copy makes a shallow clone. The copy therefore shares the Date
 * object and the channel with the original, while the string fields are immutable and safe to
 * share.
 */
package de.seltatec.android.model.news;

import java.util.Date;

/**
 * One news item of a channel: an RSS entry or a catalog publication. The long text holds the
 * item's HTML content.
 */
public class News implements Cloneable {

	public enum NewsType {
		NewsTypeRss, NewsTypePublication
	}

	private long id;
	private String title;
	private String subtitle;
	private String description;
	private String longText;
	private String smallImageUrl;
	private String imageUrl;
	private String externalLink;
	private Date date;
	private String publicationId;
	private NewsType type;
	private NewsChannel channel;

	/**
	 * The constructor calls reset, so a new entry starts with an empty long text and the RSS type
	 * rather than null.
	 */
	public News() {
		reset();
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLongText() {
		return longText;
	}
	public void setLongText(String longText) {
		this.longText = longText;
	}
	public String getSmallImageUrl() {
		return smallImageUrl;
	}
	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getExternalLink() {
		return externalLink;
	}
	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getPublicationId() {
		return publicationId;
	}
	public void setPublicationId(String publicationId) {
		this.publicationId = publicationId;
	}
	public NewsType getType() {
		return type;
	}
	public void setType(NewsType type) {
		this.type = type;
	}
	public NewsChannel getChannel() {
		return channel;
	}
	public void setChannel(NewsChannel channel) {
		this.channel = channel;
	}

	/**
	 * Clears the entry's fields for the next item of a feed; the channel stays, because parsers
	 * set it once before parsing.
	 */
	public void reset() {
		this.id = 0;
		this.title = null;
		this.subtitle = null;
		this.description = null;
		// Unlike the other text fields, the long text becomes "" rather than null.
		this.longText = "";
		this.smallImageUrl = null;
		this.imageUrl = null;
		this.externalLink = null;
		this.date = null;
		this.publicationId = null;
		// The type falls back to RSS after every reset, so a publication entry must set its type
		// again each time.
		this.type = NewsType.NewsTypeRss;
	}

	public News copy() {
		try {
			// The class implements Cloneable, so this catch is not reached in practice. The clone
			// is shallow, which means a later setDate on the copy does not affect the original,
			// but mutating the shared Date would.
			return (News)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
