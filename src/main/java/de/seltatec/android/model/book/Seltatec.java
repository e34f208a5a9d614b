/*
 * Models one book in the library: its catalog data, its purchase and installation state, its page
 * layout, and the table of contents, pages, bookmarks and notes that belong to it. The constructor
 * runs resetDefaults, so each new instance starts as a new, installation-pending, unpurchased book
 * with version 1.0 and empty permission, product and download sets. getDisplayText and
 * isPurchasable read the price, the purchase flag and the installation state together to decide
 * what is shown and offered for sale. As a LoginProtectedResource, it hands its required
 * permissions to a login provider's checkAccess, and copy produces a shallow clone.
 */
package de.seltatec.android.model.book;

import de.seltatec.android.core.utils.format.FormatUtils;
import de.seltatec.android.login.LoginProtectedResource;
import de.seltatec.android.store.StoreProvider;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Seltatec implements LoginProtectedResource, Cloneable {

	/**
	 * Only StateInstallationPending lets getDisplayText add a price and lets isPurchasable return
	 * true; every other installation state hides the price and blocks a sale.
	 */
	public enum StateInstallation {
		StateInstallationPending, StateInstallationDownloading, StateInstallationDownloaded, StateInstallationUnzipped
	}

	/**
	 * resetDefaults puts a book into StateGeneralNew; nothing else in this class chooses among
	 * these values.
	 */
	public enum StateGeneral {
		StateGeneralDefault, StateGeneralNew, StateGeneralExpired, StateGeneralDeleted, StateGeneralUpdateAvailable, StateGeneralPending
	}
	
	// default formatter for prices
	private static final NumberFormat CURRENCY_FORMAT = NumberFormat.getCurrencyInstance();
	
	private String id;
	private String title;
	private String subtitle;
	private String description;
	private String author;
	private String coverImage;
	private String folder;
	private String zipFile;
	
	private String language;
	private String categoryName;
	private String version;
	private String latestVersion;
	private String minAppVersion;
	
	private Date lastOpened;
	private Date purchaseDate;
	private Date updateDate;
	private Date validFrom;
	private Date insertDate;
	
	/**
	 * Returned as is by getAccessPermissions and iterated by checkAccess. Each key must map to "1"
	 * for the user, and an empty set, the default after a reset, lets any logged-in user pass.
	 */
	private Set<String> requiredPermissions;
	
	/**
	 * A price of zero or less counts as no price: isFree accepts it, getDisplayText shows the
	 * pending text instead, and isPurchasable refuses it.
	 */
	private double price;
	private int size;
	private boolean newBook;
	private boolean purchased;
	private boolean publicBook;

	/**
	 * Store product ids; an empty set makes isSingleIssueOnly true and isPurchasable false.
	 */
	private Set<String> productIds;
	private Set<String> downloadedFiles;
	
	private StateGeneral stateGeneral;
	private StateInstallation stateInstallation;
	
	private Integer firstPage;
	private Integer lastPage;
	private Integer pageWidth;
	private Integer pageHeight;
	
	// flags
	private transient int readingPosition;
	/**
	 * The flags here are transient, so serializers that honor the modifier skip them, and
	 * resetDefaults leaves them as they are.
	 */
	private transient int downloadProgress;
	private transient boolean purchasing;
	private transient boolean loaded;
	/**
	 * No method here writes error, so isError returns the initial false.
	 */
	private transient boolean error;
	
	// relationships
	private ArrayList<ToCEntry> tocEntries = new ArrayList<ToCEntry>();
	/**
	 * The relationship lists are created with the object and have no setters. Callers fill them
	 * through the getters, and a copy shares them with its original.
	 */
	private ArrayList<Page> pages = new ArrayList<Page>();
	private ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
	private ArrayList<Bookmark> notes = new ArrayList<Bookmark>();
	
	public Seltatec() {
		resetDefaults();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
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
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}
	public String getZipFile() {
		return zipFile;
	}
	public void setZipFile(String zipFile) {
		this.zipFile = zipFile;
	}
	public boolean isNewBook() {
		return newBook;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setNewBook(boolean newBook) {
		this.newBook = newBook;
	}
	public Date getPurchaseDate() {
		return purchaseDate;
	}
	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public Date getValidFrom() {
		return validFrom;
	}
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}
	public Date getInsertDate() {
		return insertDate;
	}
	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public StateGeneral getStateGeneral() {
		return stateGeneral;
	}
	public void setStateGeneral(StateGeneral stateGeneral) {
		this.stateGeneral = stateGeneral;
	}
	public StateInstallation getStateInstallation() {
		return stateInstallation;
	}
	public void setStateInstallation(StateInstallation stateInstallation) {
		this.stateInstallation = stateInstallation;
	}
	public Integer getFirstPage() {
		return firstPage;
	}
	public void setFirstPage(Integer firstPage) {
		this.firstPage = firstPage;
	}
	public Integer getLastPage() {
		return lastPage;
	}
	public void setLastPage(Integer lastPage) {
		this.lastPage = lastPage;
	}
	public Integer getPageWidth() {
		return pageWidth;
	}
	public void setPageWidth(Integer pageWidth) {
		this.pageWidth = pageWidth;
	}
	public Integer getPageHeight() {
		return pageHeight;
	}
	public void setPageHeight(Integer pageHeight) {
		this.pageHeight = pageHeight;
	}
	public ArrayList<ToCEntry> getTocEntries() {
		return tocEntries;
	}
	public ArrayList<Page> getPages() {
		return pages;
	}
	public Date getLastOpened() {
		return lastOpened;
	}
	public void setLastOpened(Date lastOpened) {
		this.lastOpened = lastOpened;
	}
	public int getReadingPosition() {
		return readingPosition;
	}
	public void setReadingPosition(int readingPosition) {
		this.readingPosition = readingPosition;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	public boolean isError() {
		return error;
	}
	public int getDownloadProgress() {
		return downloadProgress;
	}
	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	/**
	 * Marks a single-issue purchase of this book as running in the store.
	 */
	public void setPurchasing(boolean purchasing) {
		this.purchasing = purchasing;
	}
	public boolean isSinglePurchasePending() {
		return purchasing;
	}
	/**
	 * No store flow marks a subscription purchase as running, so none is ever pending.
	 */
	public boolean isSubscriptionPurchasePending() {
		return false;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getLatestVersion() {
		return latestVersion;
	}
	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}
	public String getMinAppVersion() {
		return minAppVersion;
	}
	public void setMinAppVersion(String minAppVersion) {
		this.minAppVersion = minAppVersion;
	}
	public Set<String> getRequiredPermissions() {
		return requiredPermissions;
	}
	public void setRequiredPermissions(Set<String> requiredPermissions) {
		this.requiredPermissions = requiredPermissions;
	}
	public Set<String> getProductIds() {
		return productIds;
	}
	public void setProductIds(Set<String> productIds) {
		this.productIds = productIds;
	}
	public boolean isPurchased() {
		return purchased;
	}
	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
	public boolean isPublic() {
		return publicBook;
	}
	public void setPublic(boolean publicBook) {
		this.publicBook = publicBook;
	}
	/**
	 * Free books are public and cost nothing, so they need neither a login nor a purchase.
	 */
	public boolean isFree() {
		return isPublic() && getPrice() <= 0;
	}
	/**
	 * Without a subscription product id, a book can only be bought as a single issue.
	 */
	public boolean isSingleIssueOnly() {
		return productIds.isEmpty();
	}
	public Set<String> getDownloadedFiles() {
		return downloadedFiles;
	}
	public void setDownloadedFiles(Set<String> downloadedFiles) {
		this.downloadedFiles = downloadedFiles;
	}
	/**
	 * Also resets the sets to new empty instances, so references held by callers no longer reach
	 * this book. The catalog data of a previous entry is cleared as well, because the index parser
	 * reuses one instance for every entry.
	 */
	public void resetDefaults() {
		// Fields not listed here keep their values across a reset: author, language, lastOpened,
		// purchaseDate, the transient flags and the relationship lists.
		this.setId(null);
		this.setTitle(null);
		this.setSubtitle("");
		this.setDescription("");
		this.setCategoryName("");
		this.setCoverImage(null);
		this.setZipFile(null);
		this.setSize(0);
		this.setPublic(false);
		this.setValidFrom(null);
		this.setUpdateDate(null);
		this.setInsertDate(null);
		this.setLatestVersion(null);
		this.setMinAppVersion("0.0");
		this.setVersion("1.0");
		this.setFolder("");
		// New, Pending, price 0 and purchased false together mean a reset book passes the purchase
		// and installation checks of getDisplayText and isPurchasable. On the book's side, a sale
		// then still needs only a positive price and a product id.
		this.setStateGeneral(StateGeneral.StateGeneralNew);
		this.setStateInstallation(StateInstallation.StateInstallationPending);
		this.setPrice(0);
		this.setPurchased(false);
		this.setNewBook(true);
		this.setRequiredPermissions(new HashSet<String>());
		this.setProductIds(new HashSet<String>());
    	this.setDownloadedFiles(new HashSet<String>());
	}
    
    // visual appearance
    
	public String getDisplayText(boolean showPrice, String pending) {
    	
    	// set text
		
    	String text = FormatUtils.formatSize(this.getSize());
        // The price part appears only when prices are asked for, the book is unpurchased and its
        // installation is still Pending; otherwise the text is the formatted size alone.
        if(showPrice && !isPurchased() && this.getStateInstallation() == Seltatec.StateInstallation.StateInstallationPending) {
        	// Example: price 4.99 appends " | " and 4.99 in the currency format of the default
        	// locale read when the class loaded; price 0 appends " | " followed by the caller's
        	// pending text.
        	if(this.getPrice() > 0) {
        		text += " | "+CURRENCY_FORMAT.format(this.getPrice());
        	} else {
        		text += " | "+pending;
        	}
        }
        
        // return result
        
        return text;
    }
	
	/**
	 * All conditions must hold, and they are checked left to right, so a null provider returns
	 * false before isBillingAvailable is called. For example, a purchased book returns false, and
	 * so does one priced 4.99 with no product ids.
	 */
	public boolean isPurchasable(StoreProvider storeProvider) {
		
		// state if there are product ids set
		
		boolean productIdsExist = productIds.size() > 0 ? true : false;
		
		// return result
		
        return (storeProvider != null && 
        		storeProvider.isBillingAvailable() && !isPurchased() && getStateInstallation() == StateInstallation.StateInstallationPending && 
        		getPrice() > 0 &&
        		productIdsExist);
	}
    
    // utility & protocol implementations
	
	public Seltatec copy() {
		// Object.clone makes a shallow copy, so the clone shares the relationship lists, the sets
		// and the Date objects with this book, and changes to them show on both.
		Seltatec result = null;
		try {
			result = (Seltatec)this.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so clone does not throw here and result is set.
			e.printStackTrace();
		}
		return result;
	}
    
	@Override
	public Set<String> getAccessPermissions() {
		// This is the same set object that getRequiredPermissions returns, so callers that change
		// it change the book's requirements.
		return requiredPermissions;
	}

}
