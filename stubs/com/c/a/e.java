/*
 * Stand-in for the SVG-from-assets loader that the app calls as com.c.a.e (no served library
 * has this form). Parsing and drawing are handed on to AndroidSVG
 * (com.caverock:androidsvg); the colour swap replaces the searched colour in the document before
 * it is parsed.
 */
package com.c.a;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class e {

    /** Size in user units used when the document gives neither width/height nor a viewBox. */
    private static final float FALLBACK_SIZE = 32f;

    private final SVG svg;
    private final float width;
    private final float height;

    private e(SVG svg) throws SVGParseException {
        this.svg = svg;
        // without a viewBox AndroidSVG draws unscaled; give it one so that sized renders fit
        if (svg.getDocumentViewBox() == null && svg.getDocumentWidth() > 0 && svg.getDocumentHeight() > 0) {
            svg.setDocumentViewBox(0, 0, svg.getDocumentWidth(), svg.getDocumentHeight());
        }
        // keep the document's own size; a render then fills the whole size it is given
        this.width = svg.getDocumentWidth();
        this.height = svg.getDocumentHeight();
        svg.setDocumentWidth("100%");
        svg.setDocumentHeight("100%");
    }

    /** Loads the SVG asset with its own colours. */
    public static e a(AssetManager assets, String path) throws IOException {
        return parse(read(assets, path));
    }

    /** Loads the SVG asset and draws every use of searchColor in replaceColor. */
    public static e a(AssetManager assets, String path, int searchColor, int replaceColor) throws IOException {
        String document = read(assets, path);
        Matcher m = Pattern.compile(Pattern.quote(hex(searchColor)), Pattern.CASE_INSENSITIVE).matcher(document);
        return parse(m.replaceAll(Matcher.quoteReplacement(hex(replaceColor))));
    }

    /** Renders at the document's own size, one user unit per dp. */
    public BitmapDrawable a(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float width = this.width;
        float height = this.height;
        RectF viewBox = svg.getDocumentViewBox();
        if (width <= 0 || height <= 0) {
            width = viewBox != null ? viewBox.width() : FALLBACK_SIZE;
            height = viewBox != null ? viewBox.height() : FALLBACK_SIZE;
        }
        return render(context, Math.round(width * density), Math.round(height * density));
    }

    /** Renders into a square of sizeDp x sizeDp, keeping the aspect ratio. */
    public BitmapDrawable a(Context context, int sizeDp) {
        int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        return render(context, size, size);
    }

    private BitmapDrawable render(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        svg.renderToCanvas(canvas, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static String hex(int color) {
        return String.format(Locale.ROOT, "#%06x", color & 0xffffff);
    }

    private static String read(AssetManager assets, String path) throws IOException {
        InputStream in = assets.open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static e parse(String document) throws IOException {
        try {
            return new e(SVG.getFromString(document));
        } catch (SVGParseException ex) {
            throw new IOException("SVG could not be parsed", ex);
        }
    }
}
