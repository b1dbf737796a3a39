/*
 * Reuses MainActivityTest's friend, launch and rows helpers, so this run also fails if the
 * launcher activity or its permission request changes.
 */
package com.garvavio.srgl.common.activity;

import static com.garvavio.srgl.common.activity.MainActivityTest.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric: one example friend is stored, MainActivity opens from
 * the manifest's launcher intent, the list's rows are printed and the screen is drawn to
 * target/screen.png. The README's start command runs it; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        friend("张三", "男", 1990, 3, 7);
        MainActivity activity = launch().get();
        for (String row : rows(activity)) {
            System.out.println("row: " + row);
        }
        // The dialog has a window of its own, so the PNG drawn below shows only the activity's
        // window, without the dialog.
        System.out.println("agreement dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode gives the decor view a real size and real drawing, and the bitmap
        // matches that size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
