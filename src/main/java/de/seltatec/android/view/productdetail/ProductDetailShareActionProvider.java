/*
 * Gives the product detail's share action a submenu with three entries. The submenu is rebuilt on
 * every prepare, and the created items are kept in fields that onMenuItemClick compares by
 * identity to choose an action. The first two entries render the current product, plus the image
 * view's drawing cache, into a temporary PDF in the external cache dir, then hand it to a viewer
 * or a send chooser. The third builds a plain-text recommendation mail from the application's
 * share-menu configuration. The setters can swap the product and image view later, and each action
 * reads them when it runs.
 */
package de.seltatec.android.view.productdetail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.pdf.ProductPdfRenderer;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.model.product.Product;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailShareActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener {

    private Context context;
    private ImageView imageView;
    private MenuItem printMenuItem;
    private MenuItem mailMenuItem;
    private MenuItem recommendMenuItem;
    private Product product;

    public ProductDetailShareActionProvider(Context context, Product product, ImageView imageView) {
        super(context);
        this.context = context;
        this.product = product;
        this.imageView = imageView;
    }

    /**
     * Replaces the view whose drawing cache becomes the PDF image; with null, the renderer
     * receives no bitmap.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public View onCreateActionView() {
        // Returning null while hasSubMenu is true makes the menu show the submenu built in
        // onPrepareSubMenu instead of a custom action view.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Clearing first stops repeated prepares from stacking duplicate entries, and it keeps the
        // three fields pointing at the items currently shown, which the identity checks in
        // onMenuItemClick rely on.
        subMenu.clear();

        printMenuItem = ImageUtils.createMenuItem(subMenu, "sharemenu/icon_print.svg", "Produktdatenblatt anzeigen", context);
        printMenuItem.setOnMenuItemClickListener(this);
        mailMenuItem = ImageUtils.createMenuItem(subMenu, "sharemenu/icon_mail.svg", "Produktdatenblatt versenden", context);
        mailMenuItem.setOnMenuItemClickListener(this);
        // Reuses the mail icon, so this entry is told apart from the mail entry only by its stored
        // field.
        recommendMenuItem = ImageUtils.createMenuItem(subMenu, "sharemenu/icon_mail.svg", "Produkt weiterempfehlen", context);
        recommendMenuItem.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Identity comparison against the stored items: any clicked item that is neither the print
        // nor the mail item falls through to the recommendation.
        if (item == printMenuItem) {
            sharePdfDataSheet(Intent.ACTION_VIEW);
        }
        else if (item == mailMenuItem) {
            sharePdfDataSheet(Intent.ACTION_SEND);
        }
        else {
            recommendProduct();
        }
        return true;
    }

    private void sharePdfDataSheet(final String intentAction) {

        try {
            // store PDF
            File cacheDir = context.getExternalCacheDir();
            // The article number goes into the prefix, and createTempFile adds a unique part
            // before the .pdf suffix, so repeated shares do not overwrite each other; deleteOnExit
            // removes the file only when the VM ends.
            File localFile = File.createTempFile("Produktinfo_" + product.getArticleNumber(), ".pdf", cacheDir);
            localFile.deleteOnExit();

            if (imageView != null) {
                // The drawing cache is enabled and built just before rendering, so getDrawingCache
                // below returns the image as currently shown; it is disabled again once the PDF is
                // written.
                imageView.setDrawingCacheEnabled(true);
                imageView.buildDrawingCache();
            }
            new ProductPdfRenderer(product, imageView != null ? imageView.getDrawingCache() : null).writePdf(localFile);
            if (imageView != null) {
                imageView.setDrawingCacheEnabled(false);
            }

            //intent
            Intent intent = new Intent(intentAction);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Sending attaches the file as a stream, with "Produktinfo_" plus the article number
            // as subject, and uses the mail item's title for the chooser.
            if (intentAction == Intent.ACTION_SEND) {
                intent.putExtra(Intent.EXTRA_SUBJECT, "Produktinfo_" + product.getArticleNumber());
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(localFile));
                intent.setType("application/pdf");
                context.startActivity(Intent.createChooser(intent, mailMenuItem.getTitle()));
            }
            else {
                // Viewing sets the file as the intent data so a PDF app can open it. If no app is
                // found, the ActivityNotFoundException becomes a long toast here instead of
                // reaching the outer catch.
                intent.setDataAndType(Uri.fromFile(localFile), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                try {
                    context.startActivity(Intent.createChooser(intent, printMenuItem.getTitle()));
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Keine App zur Anzeige von PDF-Dateien gefunden.",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception ex) {
            // Any failure in file creation, rendering or starting the activity is only logged, and
            // onMenuItemClick still reports the click as handled.
            Log.e("SHOPAPP", "could not mail product data sheet: " + Log.getStackTraceString(ex));
        }

    }

    /**
     * product recommendation mail
     */
    private void recommendProduct() {
        // get settings
        JSONObject settings = ((SeltatecAndroidApplication) ((Activity) context).getApplication()).configuration.getShareMenu();

        // Every value starts as an empty string. The reads stop at the first missing key, so that
        // key and all keys after it keep their empty default.
        String customerId = "";
        String sourceId = "";
        String mailProductSubject = "";
        String mailProductBody = "";
        String mailProductUrl = "";
        try {
            customerId = settings.getString("CustomerId");
            sourceId = settings.getString("SourceId");
            mailProductSubject = settings.getString("MailProductSubject");
            mailProductBody = settings.getString("MailProductBody");
            // product link, e.g. <shop service>/services/socialmedia/?customerId=[CUSTOMER_ID]&sourceType=APP&sourceId=[SOURCE_ID]&productId=[PRODUCT_ID]&targetService=MAIL
            mailProductUrl = settings.getString("MailProductUrl");
        }
        catch (JSONException ex) {
            Log.e("SHOPAPP", "could not get share menu settings: " + Log.getStackTraceString(ex));
        }

        // url
        // The product's values are filled in literally; replaceAll treats its replacement as a regex
        // replacement, so a '$' or '\\' in the ids below can throw or be altered.
        mailProductUrl = mailProductUrl.replace("[PRODUCT_ID]", product.getArticleNumber());

        // mail content
        mailProductSubject = mailProductSubject.replace("[PRODUCT_ID]", product.getArticleNumber())
                .replace("[PRODUCT_TITLE]", product.getName());
        // Subject and body get the article number and product name filled in. The URL, already
        // holding the product id, gets customer and source ids and is appended between blank
        // lines. Example: body "Sieh dir [PRODUCT_TITLE] an" for product "Stuhl" becomes "Sieh dir
        // Stuhl an", two newlines, the resolved URL, two newlines.
        mailProductBody = mailProductBody.replace("[PRODUCT_ID]", product.getArticleNumber())
                .replace("[PRODUCT_TITLE]", product.getName());
        mailProductBody += "\n\n";
        mailProductBody += mailProductUrl.replaceAll("\\[CUSTOMER_ID\\]", customerId)
                .replaceAll("\\[SOURCE_ID\\]", sourceId);
        mailProductBody += "\n\n";

        // intent
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The chooser offers any app that accepts plain text and is titled with the recommend
        // item's label.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mailProductSubject);
        intent.putExtra(Intent.EXTRA_TEXT, mailProductBody);
        context.startActivity(Intent.createChooser(intent, recommendMenuItem.getTitle()));
    }

}
