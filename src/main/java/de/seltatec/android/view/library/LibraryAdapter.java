package de.seltatec.android.view.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.seltatec.android.core.security.HttpAuthenticator;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.library.LibraryProvider;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * This adapter walks through the list of books and creates the view for each book.<br>
 */
public class LibraryAdapter extends BaseAdapter {
	/**
	 * The ui.
	 */
	MainActivity ui;

	/**
	 * The library provided by LibraryProvider.
	 */
	LibraryProvider libraryProvider;

	/**
	 * This is the resource id of the layout that will be inflated.
	 */
	private int layoutResId;
	
	/**
	 * The HTTP authentication information, used as HTTP header for the cover image requests 
	 */
	private com.androidquery.auth.BasicHandle authConfig;
	
	//Weights of the cover and the description part of an item and the default cover size.
	private int coverWeight;
	private int descriptionWeight;
	private int defaultCoverWidth;
	private int defaultCoverHeight;

	private BitmapDrawable plusIcon;
	private Bitmap blankBitmap;
	private Bitmap coverPlaceholder;
	private Bitmap newBanderole;
	private Bitmap updateBanderole;
	private Bitmap expiredBanderole;

	/**
	 * Creates a new adapter, depending on the given parameters.
	 * 
	 * @param ui
	 *            The ui.
	 * @param libraryListProvider
	 *            The library.
	 * @param libraryItemLayout
	 *            The layout, which will be inflated in the getView method.
	 * @param httpAuthenticator the HTTP authentication information, used as HTTP header for the cover image requests 
	 */
	public LibraryAdapter(MainActivity ui, LibraryProvider libraryListProvider, String libraryItemLayout,
			HttpAuthenticator httpAuthenticator) {
		this.ui = ui;
		this.libraryProvider = libraryListProvider;
		// The layout is resolved by name at runtime. An unknown name yields id 0, and inflating it
		// in getView then fails.
		this.layoutResId = ui.getResources().getIdentifier("layout/" + libraryItemLayout, null, ui.getPackageName());
		// Without an authenticator, authConfig stays null and is still passed to the cover loader.
		if(httpAuthenticator != null) {
			this.authConfig = new com.androidquery.auth.BasicHandle(httpAuthenticator.getPasswordAuthentication().getUserName(),
					String.valueOf(httpAuthenticator.getPasswordAuthentication().getPassword()));
		}
		Resources resources = ui.getResources();
		this.coverWeight = resources.getInteger(R.integer.library_book_list_cover_weight);
		this.descriptionWeight = resources.getInteger(R.integer.library_book_list_description_weight);		
		this.defaultCoverWidth = resources.getInteger(R.integer.library_book_default_cover_width);
		this.defaultCoverHeight = resources.getInteger(R.integer.library_book_default_cover_height);
		try {
	    	// If the asset fails, plusIcon stays null and the plus image gets no drawable.
	    	this.plusIcon = com.c.a.e.a(ui.getAssets(), "icon_plus.svg", 0xff222221, resources.getColor(R.color.LVBColorMain)).a(ui);
		} catch (IOException e) {
		}
		this.blankBitmap = BitmapFactory.decodeResource(resources, R.drawable.blank);
		// If this fails, coverPlaceholder stays null and getView falls back to blankBitmap. The
		// 200x200 copy is scaled again per row to the cell size.
		try {
            this.coverPlaceholder = com.c.a.e.a(ui.getAssets(), 
            							"cover_placeholder.svg", 
            							0xff222221, 
            							resources.getColor(R.color.LVBColorMain)).a(ui).getBitmap();
            
            this.coverPlaceholder = ImageUtils.scaleBitmap(this.coverPlaceholder, 200, 200); 
		} catch (IOException e) {
		}
		//initialize the banderole bitmaps
		this.newBanderole = ImageUtils.createRotatedTextBitmap(R.drawable.banderole_new, resources.getString(R.string.lvb_library_catalog_banderole_new), Color.WHITE, 11, -28f, -14, -13, ui);
		this.updateBanderole = ImageUtils.createRotatedTextBitmap(R.drawable.banderole_update, resources.getString(R.string.lvb_library_catalog_banderole_update), Color.WHITE, 11, -28f, -12, -13,ui);
		this.expiredBanderole = ImageUtils.createRotatedTextBitmap(R.drawable.banderole_expired, resources.getString(R.string.lvb_library_catalog_banderole_expired), Color.WHITE, 11, -28f, -12, -13, ui);
	}

	@Override
	public int getCount() {
		// Count, item and view all read getFilteredBooks on each call, so the adapter must be
		// notified whenever the filter changes.
		return this.libraryProvider.getFilteredBooks().size();
	}

	@Override
	public Object getItem(int position) {
		return this.libraryProvider.getFilteredBooks().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not stay with a book when filtering reorders the list.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Seltatec book = this.libraryProvider.getFilteredBooks().get(position);
		
		ViewHolder viewHolder;
		// Layouts may omit optional views, which is why those are null-checked. title, cover,
		// coverLayout and banderole are required. A layout with buySingleText must also have
		// infoSingleText.
		if (convertView == null) {
			convertView = this.ui.getLayoutInflater().inflate(this.layoutResId, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview_title);
			viewHolder.infoSingleText = (TextView)convertView.findViewById(R.id.textview_library_info_single);
			viewHolder.coverLayout = (RelativeLayout)convertView.findViewById(R.id.layout_cover);
			viewHolder.cover = (ImageView)convertView.findViewById(R.id.image_cover);
			viewHolder.spacingFirst = convertView.findViewById(R.id.listview_extra_spacing_first_element);
			viewHolder.spacingLast = convertView.findViewById(R.id.listview_extra_spacing_last_element);
			viewHolder.banderole = (ImageView)convertView.findViewById(R.id.image_banderole);
			viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.library_book_progress_bar);
			viewHolder.description = (TextView)convertView.findViewById(R.id.textview_description);
			viewHolder.buySingleText = (TextView)convertView.findViewById(R.id.textview_library_buy_single);
			viewHolder.buySubscriptionText = (TextView)convertView.findViewById(R.id.textview_library_buy_subscription);
			viewHolder.infoSubscriptionText = (TextView)convertView.findViewById(R.id.textview_library_info_subscription);
			viewHolder.subscriptionLayout = convertView.findViewById(R.id.layout_library_subscription);
			viewHolder.buttonSpacer = convertView.findViewById(R.id.view_library_button_spacer);
			viewHolder.iconPlus = (ImageView)convertView.findViewById(R.id.image_icon_plus);
			// The plus icon is the same for every book, so it is set only when the view is
			// created.
			if(viewHolder.iconPlus != null)
				viewHolder.iconPlus.setImageDrawable(this.plusIcon);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//set the title
		viewHolder.title.setText(book.getTitle());
		
		//set the description
		if(viewHolder.description != null)
        	viewHolder.description.setText(book.getDescription());
		
		//update control buttons based on library state
		LibraryDetailFragment.updateControls(this.ui, 
										book, 
										this.libraryProvider.application.storeProvider, 
										viewHolder.progressBar, 
										viewHolder.infoSingleText, 
										viewHolder.buySingleText, 
										viewHolder.buySubscriptionText, 
										viewHolder.subscriptionLayout, 
										viewHolder.buttonSpacer, 
										null, 
										null);

		//when on first or last position, show the extra spacing depending on the position
		if(viewHolder.spacingFirst != null && viewHolder.spacingLast != null)
		{
			// The first row gets the top spacing and the last row the bottom spacing. A list with
			// one book shows both.
			viewHolder.spacingFirst.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
			viewHolder.spacingLast.setVisibility(position < this.libraryProvider.getFilteredBooks().size() - 1 ? View.GONE : View.VISIBLE);
		}
		
		//set listeners
		if(viewHolder.buySingleText != null) {
			// Listeners are replaced on every bind, so a recycled view never acts on the book it
			// showed before.
			viewHolder.buySingleText.setOnClickListener(new DownloadBookClickListener(this, book));			
			viewHolder.infoSingleText.setOnClickListener(new ReadBookClickListener(this, book));
		}
		
		if(viewHolder.buySubscriptionText != null)
        	viewHolder.buySubscriptionText.setOnClickListener(new DeleteBookClickListener(this, book));

		if(viewHolder.infoSubscriptionText != null) {
			viewHolder.infoSubscriptionText.setOnClickListener(new RemoveBookClickListener(this, book));
		}

		if(viewHolder.iconPlus != null) {
			viewHolder.iconPlus.setOnClickListener(new BookInfoClickListener(this, book));
		}

		//set new, updateable or expired banderole
		if(book.getStateGeneral() == Seltatec.StateGeneral.StateGeneralNew) {
			viewHolder.banderole.setVisibility(View.VISIBLE);
			viewHolder.banderole.setImageBitmap(this.newBanderole);
		}
		else if(book.getStateGeneral() == Seltatec.StateGeneral.StateGeneralUpdateAvailable) {
			viewHolder.banderole.setVisibility(View.VISIBLE);
			viewHolder.banderole.setImageBitmap(this.updateBanderole);
		}
		else if(book.getStateGeneral() == Seltatec.StateGeneral.StateGeneralExpired) {
			viewHolder.banderole.setVisibility(View.VISIBLE);
			viewHolder.banderole.setImageBitmap(this.expiredBanderole);
		}
		else
			viewHolder.banderole.setVisibility(View.GONE);
		
		//calculate the cover width from the parent width, the weights and the cover imageview padding 
		int padding = viewHolder.cover.getPaddingLeft() + viewHolder.cover.getPaddingRight();
		int weightSum = this.coverWeight + this.descriptionWeight;
		int paddingVertical = viewHolder.cover.getPaddingTop() + viewHolder.cover.getPaddingBottom();
		// The division happens before the multiplication, so the remainder is lost. With parent
		// width 1000, weights 1 and 2 and padding 20, the width is 1000/3*1-20 = 313. The weights
		// must sum above zero.
		int coverWidth = (parent.getWidth() / weightSum * this.coverWeight) - padding;

		//set the size of the layout containing the cover according to the size of parent and the settings
		int coverHeight = (coverWidth * this.defaultCoverHeight) / this.defaultCoverWidth;
		LinearLayout.LayoutParams coverLayoutParams = new LinearLayout.LayoutParams(coverWidth, coverHeight - paddingVertical);
		viewHolder.coverLayout.setLayoutParams(coverLayoutParams);
			
		//try to load the cover image from library data folder. If the file is older than one day, take the image and load it asynchronous
		boolean needsDownload = false;
		Bitmap currentBitmap = null;
		String coverImageFileName = this.libraryProvider.application.booksDirectory + File.separator + book.getId() + ".jpg";			
    	File coverFile = new File(coverImageFileName);
		if(coverFile.exists()) {
    		try {
   				currentBitmap = BitmapFactory.decodeFile(coverImageFileName);
    			long maxAge = DateUtils.DAY_IN_MILLIS;
				Date date = new Date();
            	long age = date.getTime() - coverFile.lastModified();
            	needsDownload = age >= maxAge;
    		} catch (Exception e) {
    			needsDownload = true;
    		}    				
 		}
		else
			needsDownload = true;

		//if no cover could be loaded, render the placeholder image
		Bitmap displayBitmap = currentBitmap;
		if(displayBitmap == null) {
			if(this.coverPlaceholder != null)
				displayBitmap = this.coverPlaceholder;
			else
				displayBitmap = this.blankBitmap;
		}
		// The grid measures its first cell before it has a width; the cover is scaled once it has one.
		if (coverWidth > 0) {
			viewHolder.cover.setImageBitmap(ImageUtils.scaleBitmap(displayBitmap, coverWidth, coverHeight));
		}
		
		//on demand, load the asynchronous and save it
		if(currentBitmap == null || needsDownload) {
			com.androidquery.AQuery loader = new com.androidquery.AQuery(convertView);
			//covers are requested at the URL the index gives
			String coverImageUrl = book.getCoverImage();
			loader.id(viewHolder.cover)
				  .auth(this.authConfig)
				  .image(coverImageUrl, false, false, coverWidth, R.drawable.blank, new CachingCoverCallback(this, coverImageFileName, coverWidth, coverHeight, currentBitmap));
		}	

		//this view should be reloaded to be rendered correctly
		convertView.requestLayout();
		return convertView;

	}
	
	/**
	 * holds the views of a list item
	 */
	protected class ViewHolder {
		TextView title;
		TextView description; 
		ImageView cover;
		RelativeLayout coverLayout;
		ImageView banderole;
		TextView buySingleText;
		TextView buySubscriptionText;
		TextView infoSingleText;
		TextView infoSubscriptionText;
		View subscriptionLayout;
		View buttonSpacer;
		View spacingFirst;
		View spacingLast;
		ProgressBar progressBar;
		ImageView iconPlus;
	}	
}
