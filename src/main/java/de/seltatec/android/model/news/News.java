package de.seltatec.android.model.news;

import java.util.Date;

/**
 * One news item of a channel: an RSS entry or a catalog publication. The link holds the item's
 * HTML content, the author its image url and the source its external link.
 */
public class News implements Cloneable {

	public enum NewsType {
		NewsTypeRss, NewsTypePublication
	}

	private long id;
	private String title;
	private String subtitle;
	private String description;
	private String link;
	private String author;
	private String imageUrl;
	private String source;
	private Date date;
	private String publicationId;
	private NewsType type;
	private NewsChannel channel;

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
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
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
		this.link = "";
		this.author = null;
		this.imageUrl = null;
		this.source = null;
		this.date = null;
		this.publicationId = null;
		this.type = NewsType.NewsTypeRss;
	}

	public News copy() {
		try {
			return (News)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
