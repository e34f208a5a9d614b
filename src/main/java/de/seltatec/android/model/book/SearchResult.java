package de.seltatec.android.model.book;

/**
 * One full-text search hit: the text snippet and the 1-based page it was found on.
 */
public class SearchResult {

	private String text;
	private int pageNumber;

	/**
	 * The page number is stored as given, with no range check.
	 */
	public SearchResult(String text, int pageNumber) {
		this.text = text;
		this.pageNumber = pageNumber;
	}
	public String getText() {
		return text;
	}
	public int getPageNumber() {
		return pageNumber;
	}

}
