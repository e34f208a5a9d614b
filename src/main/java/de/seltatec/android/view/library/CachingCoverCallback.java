package de.seltatec.android.view.library;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import de.seltatec.android.core.utils.graphics.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes fetched covers to filePath so later displays can load them from disk, and scales them to
 * the given size.
 */
class CachingCoverCallback extends com.androidquery.callback.BitmapAjaxCallback {
	final LibraryAdapter adapter;
	final String filePath;
	final int width;
	final int height;
	final Bitmap placeholder;

	CachingCoverCallback(LibraryAdapter adapter, String filePath, int width, int height, Bitmap placeholder) {
		this.adapter = adapter;
		this.filePath = filePath;
		this.width = width;
		this.height = height;
		this.placeholder = placeholder;
	}
	
	@Override
	public void callback(String url, ImageView view, Bitmap bitmap, com.androidquery.callback.AjaxStatus status) {
		// check if image was fetched correctly
		if (status.getMessage().equals("OK")) {
			// store the bitmap to a file for later fetching from disk
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(filePath);
				// Quality 100 is passed to JPEG compression; a cover that could not be written
				// whole is removed again, and the bitmap is still shown.
				boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
				if (!written)
					new File(filePath).delete();
			} catch (Exception e) {
				Log.e("SELTATEC", "could not store cover: " + Log.getStackTraceString(e));
				new File(filePath).delete();
			}

			// use loaded bitmap as view picture
			view.setImageBitmap(ImageUtils.scaleBitmap(bitmap, width, height));
		} else if (placeholder != null) {
			// we got a problem fetching the cover, use a placeholder instead
			view.setImageBitmap(ImageUtils.scaleBitmap(placeholder, width, height));
		}
	}
}
