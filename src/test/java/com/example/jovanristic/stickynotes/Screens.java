package com.example.jovanristic.stickynotes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Test helper: lets queued work run and writes a screenshot of a screen to target/screens/. */
public class Screens {

    /**
     * Twenty ticks of 20 ms each give queued work at least 400 ms of real time, long enough for
     * click animations to end.
     */
    public static void settle() {
        for (int i = 0; i < 20; i++)
            tick();
    }

    /** Runs what the main looper holds, then gives other threads 20 ms. */
    private static void tick() {
        shadowOf(getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }

    /** The image's drawable once Glide has set it; Glide decodes off the main thread, so this waits up to 10 s. */
    public static Drawable loaded(ImageView image) {
        // Stops as soon as a drawable appears; if 500 ticks pass without one, the null drawable is
        // returned.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++)
            tick();
        return image.getDrawable();
    }

    /**
     * Lays the window out at a fixed 360×640 pixels so each screenshot has the same size whatever
     * the configuration.
     */
    public static File shot(Activity activity, String name) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        int w = 360, h = 640;
        // Both measure and layout must run before draw, or the views have no size and the bitmap
        // stays blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
