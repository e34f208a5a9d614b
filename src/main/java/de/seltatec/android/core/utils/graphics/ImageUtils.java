/*
 * Static helpers that convert between dp and pixels, add action-bar menu items whose icons come
 * from an asset name and a color, and draw onto bitmaps: a number badge, rotated text and an
 * aspect-preserving scale. They share no state and read metrics or resources from the Context
 * passed in. The badge and text helpers paint on a mutable copy, so the source bitmap stays
 * unchanged.
 */
package de.seltatec.android.core.utils.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.c.a.e;

import de.seltatec.android.view.R;

import java.io.IOException;

/**
 * Utilities for image manipulation.
 * 
 */
public class ImageUtils {
	
	public static int pxToDp(Context context, int px) {
		// Divides by densityDpi/160, the pixel-per-dp factor; e.g. 300 px at 480 dpi gives 300 / 3
		// = 100 dp, and the cast truncates any fraction.
		return (int) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
	}

	public static int dipToPx(Context context, int dip) {
		// applyDimension multiplies by the display density, so 20 dip at density 2.0 gives 40 px;
		// the cast drops fractions rather than rounding.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	public static MenuItem createMenuItem(Menu menu, String filename, Context context) {
		// Takes the header icon color from resources and otherwise behaves like the overload that
		// takes a color.
		return createMenuItem(menu, filename, context.getResources().getColor(
				R.color.LVBColorHeaderIcons), context);
	}
	
	public static MenuItem createMenuItem(Menu menu, String filename, int color, Context context) {
		MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mi.setTitle(filename);
		
		// If building the drawable throws IOException, the item is still returned, just without an
		// icon.
		try {
			Drawable d = e.a(context.getAssets(), filename, 0xff222221, color).a(context, 20);
			mi.setIcon(d);
		} catch (IOException e) {
			// ignore
		}
		
		return mi;
	}
	
	/**
	 * Here the title is given separately, the show-as-action mode is left as Menu.add sets it, and
	 * the drawable call passes 40 where the other overloads pass 20.
	 */
	public static MenuItem createMenuItem(Menu menu, String filename, String title, Context context) {
		MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
		mi.setTitle(title);
		
		try {
			Drawable d = e.a(context.getAssets(), filename, 0xff222221, context.getResources().getColor(
					R.color.LVBColorHeaderIcons)).a(context, 40);
			mi.setIcon(d);
		} catch (IOException e) {
			// ignore
		}
		
		return mi;
	}
	
	public static BitmapDrawable createBadgeDrawable(Bitmap bitmap, int number,
			int textColor, int bgColor, Context context) {

		// Drawing happens on a mutable ARGB_8888 copy, so the caller's bitmap is untouched.
		Bitmap res = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(16);

		Canvas canvas = new Canvas(res);

		// The badge is two concentric circles: an outer one in textColor and an inner one 2 px
		// smaller in bgColor, which leaves a 2 px ring. For a 64 px wide bitmap the radius is 16,
		// the center is (30, 15) and the inner radius is 14.
		int radius = res.getWidth() / 4;
		int marginRight = 2;
		int left = res.getWidth() / 2 - marginRight;
		int center = 15;

		paint.setColor(textColor);
		canvas.drawCircle(left, center, radius, paint);

		paint.setColor(bgColor);
		canvas.drawCircle(left, center, radius - 2, paint);

		paint.setColor(textColor);

		String txt = Integer.toString(number);
		float w = paint.measureText(txt, 0, txt.length());

		// The text is centred across the bitmap and then moved 2 px left; its baseline is center +
		// radius - 9, e.g. 22 when the radius is 16.
		canvas.drawText(txt, ((res.getWidth() - w) / 2) - 2, center + radius - 9,
				paint);
		
		return new BitmapDrawable(context.getResources(), res);
	}
	
	/**
	 * Each side's ratio divides by the source's own side. The smaller ratio is applied to both
	 * sides, which keeps the aspect ratio.
	 */
	public static Bitmap scaleBitmap(Bitmap originalSize, int width, int height) {
		float heightRatio = (float) height / (float) originalSize.getHeight();
		float widthRatio = (float) width / (float) originalSize.getWidth();

		float ratio;

		// E.g. a 400x200 source with a 100x100 target gives heightRatio 0.5 and widthRatio 0.25,
		// so 0.25 is used and the result is 100x50.
		if (heightRatio > widthRatio) {
			ratio = widthRatio;
		} else {
			ratio = heightRatio;
		}

		return Bitmap.createScaledBitmap(originalSize,
				(int) (originalSize.getWidth() * ratio),
				(int) (originalSize.getHeight() * ratio), true);
	}
	
	public static Bitmap createRotatedTextBitmap(int resourceId, String text, int textColor,
            int textSize, float degrees, int xTextPadding, int yTextPadding, Context ctx){
                        
        Resources resources = ctx.getResources();
        float scale = resources.getDisplayMetrics().density;
        
        Bitmap sourceBitmap = BitmapFactory.decodeResource(resources, resourceId);
        Bitmap.Config bitmapConfig = sourceBitmap.getConfig();
        
        // getConfig can return null for some bitmap formats; the copy then uses ARGB_8888.
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        //resource bitmaps are imutable, 
        //so we need to convert it to mutable one 
        Bitmap bitmap = sourceBitmap.copy(bitmapConfig, true);
        
        Canvas canvas = new Canvas(bitmap);
        
        //new antialised Paint 
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //text color
        paint.setColor(textColor);
        //text size in pixels 
        paint.setTextSize((int) (textSize * scale));

        //draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x centres the measured text width and y places the baseline so that the text height is
        // centred, each plus density-scaled padding. For a 200x100 bitmap, 80x20 text bounds and
        // no padding, x and y are both 60.
        int x = (bitmap.getWidth() - bounds.width()) / 2 + ((int) (xTextPadding * scale));
        int y = (bitmap.getHeight() + bounds.height()) / 2 + ((int) (yTextPadding * scale));

        //rotation of the text
        canvas.save();
        // Rotation turns around the canvas centre, and save/restore limit it to this single
        // drawText call.
        canvas.rotate(degrees, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawText(text, x, y, paint);
        canvas.restore();

        return bitmap;
    }

	/**
	 * Loads the given asset as a drawable in the given color, with bounds given in dp.
	 */
	public static BitmapDrawable createIconDrawable(String filename, int color, Rect bounds, Context context) throws IOException {
		BitmapDrawable drawable = e.a(context.getAssets(), filename, 0xff222221, color).a(context);
		// Each Rect field is converted on its own, so (0, 0, 24, 24) at density 2.0 becomes (0, 0,
		// 48, 48) px. Unlike createMenuItem, this method passes IOException on to the caller.
		drawable.setBounds(dipToPx(context, bounds.left), dipToPx(context, bounds.top),
				dipToPx(context, bounds.right), dipToPx(context, bounds.bottom));
		return drawable;
	}

}
