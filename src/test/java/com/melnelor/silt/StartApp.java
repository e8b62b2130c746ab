/*
 * Starts the launcher activity, renders its decor view into a bitmap and saves it as a PNG, then
 * prints the action bar title and each pager page title. The decor view must already have nonzero
 * size when the bitmap is made, because createBitmap rejects a zero width or height.
 */
package com.melnelor.silt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run by the README's start command: Robolectric, the host, starts the launcher
 * activity; the window is drawn to target/silt.png and the action bar and pager titles printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Silt_androidActivity activity = Hosts.startMain();

        View root = activity.getWindow().getDecorView();
        // ARGB_8888 gives a full-colour bitmap the same size as the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File png = new File("target/silt.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Action bar: " + activity.getActionBar().getTitle());
        // The titles come from the pager's adapter, so they include the fixed pages as well as the
        // seeded ones.
        PagerAdapter pages = activity.app.pagerState.pager.getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            System.out.println("Page " + i + ": " + pages.getPageTitle(i));
        }
        System.out.println("Window drawn to " + png.getAbsolutePath());
    }
}
