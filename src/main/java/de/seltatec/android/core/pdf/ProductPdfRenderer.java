/*
 * Renders one product into an A4 PDF with a coloured header and footer, an optional right-aligned
 * thumbnail, and the product name and description. writePdf binds a PdfWriter to the stream,
 * registers the header and footer, opens the document, sets the title metadata, adds the content
 * and closes the document. The three fonts are static and shared by every instance.
 */
package de.seltatec.android.core.pdf;

import android.graphics.Bitmap;

import java.awt.Color;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import de.seltatec.android.model.product.Product;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProductPdfRenderer {

	
	private static Font titleFont = new Font(Font.HELVETICA, 12,Font.BOLD);
	private static Font bodyFont = new Font(Font.HELVETICA, 10,Font.NORMAL);
	private static Font headerFont = new Font(Font.HELVETICA, 10,Font.BOLD);
	

	private Product product;

    private Bitmap thumbnail;
	
	public ProductPdfRenderer(Product product, Bitmap thumbnail) {
		super();
		this.product = product;
        this.thumbnail = thumbnail;
	}
	
	public void writePdf(FileOutputStream target) throws DocumentException, IOException{
		
		// The same title string serves as the header text and as the document metadata title.
		String title = "Produktinformationen zu Artikelnummer "+product.getArticleNumber();
		
		// Margins are given in points as left, right, top, bottom.
		Document document = new Document(PageSize.A4, 50, 30, 50, 30); 
		
		PdfWriter.getInstance(document, target);
		
		// Header and footer are set before open() so that they apply from the first page on.
		addHeaderFooter(title, document);

		document.open();

		addDocumentTitle(title, document);

		addContent(document);
		
		document.close();

		
	}

	/**
	 * Closes the stream in finally, also when writing throws.
	 */
	public void writePdf(File target) throws DocumentException, IOException {
		FileOutputStream out = new FileOutputStream(target);
		try {
			writePdf(out);
		} finally {
			out.close();
		}
	}

	private void addDocumentTitle(String title, Document document) {
		
		//Document Meta Info
		document.addTitle(title);		
		
	}
	
	private void addContent(Document document) throws DocumentException, IOException {

        // The thumbnail is optional, and without it only the text is written.
        if (thumbnail != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100 because Image.getInstance needs
            // encoded image bytes, not an Android Bitmap.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image raw = Image.getInstance(stream.toByteArray());
            Image pdfImg = Image.getInstance(raw);
            pdfImg.setBackgroundColor(Color.WHITE);
            pdfImg.setAlignment(Image.RIGHT);
            // scaleToFit keeps the aspect ratio: a 400x300 bitmap gets the factor min(200/400,
            // 120/300) = 0.4 and becomes 160x120.
            pdfImg.scaleToFit(200, 120);
            // This alignment replaces the RIGHT set above and adds TEXTWRAP so the text flows
            // beside the image.
            pdfImg.setAlignment(Image.RIGHT | Image.TEXTWRAP);
            pdfImg.setSpacingBefore(20);
            pdfImg.setSpacingAfter(10);
            document.add(pdfImg);
        }

		Paragraph paragraph = new Paragraph();
		
		paragraph.add(new Paragraph(product.getName(), titleFont));

		// Single-space paragraphs act as blank lines after the name and after the description.
		paragraph.add(new Paragraph(" "));
		
		paragraph.add(new Paragraph(product.getDescription(), bodyFont));
		
		paragraph.add(new Paragraph(" "));
		
		document.add(paragraph);
		
		
	}




	
	private void addHeaderFooter(String title, Document document) {

		final Color lbhBlue = new Color(0x0F, 0x73, 0xBF);
		
		// The colour stays on the static headerFont, so every later use of that font is blue too.
		headerFont.setColor(lbhBlue);

        HeaderFooter header = new HeaderFooter(new Phrase(title, headerFont), false);
        header.setBorder(Rectangle.BOTTOM);
        header.setBorderColor(lbhBlue);
        header.setAlignment(Element.ALIGN_LEFT);
        document.setHeader(header);
        
        // The empty phrase gives a footer that shows only its top border line.
        HeaderFooter footer = new HeaderFooter(new Phrase("",headerFont), false);
        footer.setBorder(Rectangle.TOP);
        footer.setBorderColor(lbhBlue);
        footer.setAlignment(Element.ALIGN_LEFT);
        document.setFooter(footer);

	}

    
	
	

}
