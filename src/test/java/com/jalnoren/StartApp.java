/*
 * Runs the launcher activity under Robolectric with a BackendServer started, then lets background
 * threads and the main looper run for a while. Afterwards it prints the visible view tree and
 * tries to save a 1280×720 PNG of the window. A screenshot failure is caught and printed, so the
 * server is still stopped at the end.
 */
package com.jalnoren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.backend.BackendServer;
import com.sinyee.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): runs the launcher activity Main under Robolectric against the
 * back-end stand-in, lets it run for a few seconds, prints what the welcome page shows and saves
 * a screenshot to target/welcome.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Sixty passes, each a 50 ms real sleep followed by 100 ms of looper time, give about 3 s
        // for background threads and 6 s of posted main-thread work.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View root = main.getWindow().getDecorView();
        System.out.println("=== " + main.getLocalClassName() + " ===");
        print(root, "");
        try {
            // Exact 1280×720 specs give the view tree the same size as the bitmap it is drawn
            // into.
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 720);
            Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/welcome.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
        }
        backend.stop();
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each line holds the class name, then #entryName when the view has an id, then the quoted
        // text for a TextView. Children are indented two more spaces than their parent.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
