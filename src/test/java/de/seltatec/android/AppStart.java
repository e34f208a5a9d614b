package de.seltatec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android starts it (this host's part only): stub server,
 * launcher activity, main screen. Prints the title, the menu entries and the texts the active
 * component and any dialog show, and writes a screenshot to target/app-start.png.
 * Not a test: run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // native graphics set their Java class references up on the thread that first uses them:
        // do that here, before the app's background threads decode pictures
        Bitmap warmUp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Buffer size is 1 x 1 pixel x 4 bytes per ARGB_8888 pixel = 4 bytes; a smaller buffer
        // throws.
        warmUp.copyPixelsToBuffer(ByteBuffer.allocate(4));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes and decodes once as well, so those paths are also set up on this thread.
        warmUp.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());

        MainActivity main = AppTestSupport.startApp();
        // give the first screen and the initial message time to load from the stub server
        long end = System.currentTimeMillis() + 20000;
        // The loop ends once a dialog is shown and the active component shows text, or after 20 s.
        // A timeout does not fail; the output shows whatever is there.
        while (System.currentTimeMillis() < end && !(shownDialogs(main).size() > 0 && loaded(main))) {
            AppTestSupport.idle();
            // The sleep gives background threads time between idle() calls.
            Thread.sleep(50);
        }
        // One more pass for work posted after the loop's last check.
        AppTestSupport.idle();

        System.out.println("Title: " + ((TextView) main.findViewById(R.id.textview_main_title)).getText());
        System.out.println("Menu:");
        for (String title : AppTestSupport.menuTitles(main)) {
            System.out.println("  - " + title);
        }
        Fragment active = AppTestSupport.activeFragment(main);
        System.out.println("Active component: " + (active == null ? "-" : active.getClass().getSimpleName()));
        if (active != null) {
            print(AppTestSupport.visibleTexts(active.getView()));
        }
        for (DialogFragment dialog : shownDialogs(main)) {
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            print(AppTestSupport.visibleTexts(dialog.getDialog().getWindow().getDecorView()));
        }

        View root = main.getWindow().getDecorView();
        // The decor view must be laid out, because createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // dialogs have windows of their own: dim the screen and draw them centred over it
        for (DialogFragment dialog : shownDialogs(main)) {
            View dialogView = dialog.getView();
            // Alpha 0x99 is 153 of 255, about 60 % black.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Example: screen 480 wide, dialog 400 wide, so the dialog is shifted 40 right.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            canvas.clipRect(0, 0, dialogView.getWidth(), dialogView.getHeight());
            // White goes under the dialog's view, since only the view is drawn, not its window.
            canvas.drawColor(0xffffffff);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File screenshot = new File("target/app-start.png");
        // Creates target/ if it does not exist yet.
        screenshot.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }

    private static List<DialogFragment> shownDialogs(MainActivity main) {
        List<DialogFragment> dialogs = new ArrayList<DialogFragment>();
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // getFragments() may be null; then no dialogs are listed.
        if (fragments != null) {
            for (Fragment f : fragments) {
                // Only attached fragments with a live dialog count.
                if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null) {
                    dialogs.add((DialogFragment) f);
                }
            }
        }
        return dialogs;
    }

    private static boolean loaded(MainActivity main) {
        Fragment active = AppTestSupport.activeFragment(main);
        return active != null && active.getView() != null && AppTestSupport.visibleTexts(active.getView()).size() > 0;
    }

    private static void print(List<String> texts) {
        for (String text : texts) {
            // Line breaks become spaces so each text prints on one line.
            System.out.println("  | " + text.replace('\n', ' '));
        }
    }
}
