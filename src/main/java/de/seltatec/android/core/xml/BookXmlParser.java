/*
 * Builds android.sax element trees and streams the input given at construction through them,
 * firing listener objects that are each constructed with this parser. parseBook registers the
 * pages, basics and menu paths under book. parsePage registers hotspot paths under
 * book/pages/page, while parsePageData registers the same hotspot paths under a data root holding
 * a single page. The package-visible fields are state that those listeners can reach during a
 * parse, and every parse failure is rethrown as a RuntimeException.
 */
package de.seltatec.android.core.xml;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.book.Page;
import de.seltatec.android.model.book.ToCEntry;
import de.seltatec.android.model.hotspots.Hotspot;
import de.seltatec.android.model.resources.Image;

import java.io.InputStream;

/**
 * Parses the book xml (catalog) file and offers a book domain object.
 */
public class BookXmlParser {

	/**
	 * book and the four fields below have package visibility, so listener classes in this package
	 * that hold this parser can reach them.
	 */
	Seltatec book;
	private final InputStream input;

	int pageIndex;
	boolean onSelectedPage;
    Hotspot currentHotspot;
    Image currentImage;
	
	public BookXmlParser(Seltatec book, InputStream input) {
		this.book = book;
		this.input = input;
	}

	/**
	 * Parses the book xml provided
	 */
	public void parseBook() {
		RootElement root = new RootElement("book");
		// One ToCEntry object is given to both the start and the end-text listener of every menu
		// entry element.
		final ToCEntry toCEntry = new ToCEntry();
		
		// Only book/pages, book/basics/width-pages, book/basics/height-pages and
		// book/menus/chapters/submenu/entry get listeners; the sax tree skips all other elements.
		Element pages = root.getChild("pages");
		pages.setStartElementListener(new BookPagesStartListener(this));
		Element basics=root.getChild("basics");
		Element width=basics.getChild("width-pages");
		width.setStartElementListener(new PageWidthListener(this));
		Element height=basics.getChild("height-pages");
		height.setStartElementListener(new PageHeightListener(this));
		
		//Menus
		Element menubar=root.getChild("menus");
		Element chapter=menubar.getChild("chapters");
		Element submenu=chapter.getChild("submenu");
		Element entry=submenu.getChild("entry");
		entry.setStartElementListener(new ToCEntryTargetListener(this,toCEntry));
		entry.setEndTextElementListener(new ToCEntryTitleListener(this,toCEntry));

        try {
            // Xml.parse consumes the constructor's stream and nothing here rewinds it; failures
            // come out wrapped in a RuntimeException.
            Xml.parse(this.input, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Parses the page xml provided
	 */
	public void parsePage(int pageNumber) {
		// The page is found by index in the book's page list. Its hotspot lists are emptied first,
		// so entries from an earlier parse of the same page are removed.
		final Page page = this.book.getPages().get(
				pageNumber);

		page.getHotspots().clear();
		page.getHotspotArticles().clear();

		RootElement root = new RootElement("book");
		// The page selection state is reset so that page indices start at zero for each
		// parse.
		onSelectedPage=false;
		pageIndex=0;

		// add all pages
		Element pages = root.getChild("pages");
		Element pageElement = pages.getChild("page");
		// Every book/pages/page element starts through this listener, which is given the requested
		// page number. The hotspot listeners below are nested under page, so they fire for
		// hotspots under every page element, not only the requested one.
		PageIndexListener startListener = new PageIndexListener(this, pageNumber);
		pageElement.setStartElementListener(startListener);

		Element pagehotspots = pageElement.getChild("hotspots");
		Element hotspotHotspots = pagehotspots.getChild("hotspot");
		HotspotStartListener hotspotListener = new HotspotStartListener(this, page);
		hotspotHotspots.setStartElementListener(hotspotListener);

		// Under each hotspot, the tooltip's label and title, the hotspot's title, ordernumber,
		// text, image, slideshow/slide and shapes/shape each get their own listener object.
		Element localtooltip = hotspotHotspots.getChild("tooltip");
		Element localtooltipText = localtooltip.getChild("label");
		HotspotTooltipTitleListener tooltipLabelListener = new HotspotTooltipTitleListener(this);
		localtooltipText.setEndTextElementListener(tooltipLabelListener);

		Element localtooltipTitle = localtooltip.getChild("title");
		HotspotTooltipTextListener tooltipTitleListener = new HotspotTooltipTextListener(this);
		localtooltipTitle.setEndTextElementListener(tooltipTitleListener);
		
		Element bookTitle = hotspotHotspots.getChild("title");
		HotspotProductDetailTitleListener hotspotTitleListener = new HotspotProductDetailTitleListener(this);
		bookTitle.setEndTextElementListener(hotspotTitleListener);
		
		Element orderNumber = hotspotHotspots.getChild("ordernumber");
		HotspotProductDetailTextListener orderNumberListener = new HotspotProductDetailTextListener(this);
		orderNumber.setEndTextElementListener(orderNumberListener);
		
		Element productInfos = hotspotHotspots.getChild("text");
		HotspotProductDetailHtmlListener productInfosListener = new HotspotProductDetailHtmlListener(this);
		productInfos.setEndTextElementListener(productInfosListener);

		Element productImages = hotspotHotspots.getChild("image");
		HotspotProductDetailImageListener productImagesListener = new HotspotProductDetailImageListener(this);
		productImages.setStartElementListener(productImagesListener);
				
		Element localSlideshow = hotspotHotspots.getChild("slideshow");
		Element slideElement= localSlideshow.getChild("slide");		
		HotspotSlideshowTextListener slideTextListener = new HotspotSlideshowTextListener(this);
		slideElement.setEndTextElementListener(slideTextListener);
		
		Element localText = hotspotHotspots.getChild("shapes");
		Element textElement= localText.getChild("shape");
		HotspotArticleTextListener shapeListener = new HotspotArticleTextListener(this);
		textElement.setEndTextElementListener(shapeListener);
		
		// The slide element carries both an end-text listener and this start listener, so each
		// slide fires on its opening tag and again with its text.
		HotspotSlideshowImageStartListener slideStartListener = new HotspotSlideshowImageStartListener(this);
		slideElement.setStartElementListener(slideStartListener);

        try {
            Xml.parse(this.input, Xml.Encoding.UTF_8,
                                    root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Reads a document whose root is data, with page as a direct child. It registers the same
	 * hotspot child paths as parsePage, but with different listener classes, and it leaves
	 * pageIndex and onSelectedPage as they are.
	 */
	public void parsePageData(int pageNumber) {
		final Page page = this.book.getPages().get(
				pageNumber);
		
		page.getHotspots().clear();
		page.getHotspotArticles().clear();

		RootElement root = new RootElement("data");

	

		Element pageElement = root.getChild("page");
		// This page start listener gets no page number; the target page reaches only
		// PageHotspotStartListener.
		final BookXmlEmptyStartListener startListener = new BookXmlEmptyStartListener(this);
		pageElement.setStartElementListener(startListener);

		Element pagehotspots = pageElement.getChild("hotspots");
		Element hotspotHotspots = pagehotspots.getChild("hotspot");
		PageHotspotStartListener hotspotListener = new PageHotspotStartListener(this, page);
		hotspotHotspots.setStartElementListener(hotspotListener);

		Element localtooltip = hotspotHotspots.getChild("tooltip");
		Element localtooltipText = localtooltip.getChild("label");
		HotspotTextListener tooltipLabelListener = new HotspotTextListener(this);
		localtooltipText.setEndTextElementListener(tooltipLabelListener);

		Element localtooltipTitle = localtooltip.getChild("title");
		HotspotTextEndListener tooltipTitleListener = new HotspotTextEndListener(this);
		localtooltipTitle.setEndTextElementListener(tooltipTitleListener);
			
		Element title = hotspotHotspots.getChild("title");
		ProductDetailTitleListener titleListener = new ProductDetailTitleListener(this);
		title.setEndTextElementListener(titleListener);
		
		Element ordernumber = hotspotHotspots.getChild("ordernumber");
		ProductDetailTextEndListener ordernumberListener = new ProductDetailTextEndListener(this);
		ordernumber.setEndTextElementListener(ordernumberListener);
		
		Element description = hotspotHotspots.getChild("text");
		ProductDetailHtmlListener descriptionListener = new ProductDetailHtmlListener(this);
		description.setEndTextElementListener(descriptionListener);

		Element image = hotspotHotspots.getChild("image");
		ProductDetailImageListener imageListener = new ProductDetailImageListener(this);
		image.setStartElementListener(imageListener);
				
		Element slideshow = hotspotHotspots.getChild("slideshow");
		Element localslide = slideshow.getChild("slide");
		SlideshowTextListener localslideTextListener = new SlideshowTextListener(this);
		localslide.setEndTextElementListener(localslideTextListener);
		
		Element localtext = hotspotHotspots.getChild("shapes");
		Element shape = localtext.getChild("shape");
		ArticleTextListener shapeListener = new ArticleTextListener(this);
		shape.setEndTextElementListener(shapeListener);
		
		SlideshowImageListener localslideListener = new SlideshowImageListener(this);
		localslide.setStartElementListener(localslideListener);

        try {
            Xml.parse(this.input, Xml.Encoding.UTF_8,
                                    root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}
	
}
