/*
 * Renders the dashboard for whatever session the system properties describe and writes a PNG of it
 * under target. Missing properties fall back to empty strings, and per is true only for the text
 * "true" in any case, as Boolean.parseBoolean reads it.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not part of the test run): signs in with the session given as system
 * properties token, user, type and per, launches HomeActivity and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRunner.signIn(System.getProperty("token", ""), System.getProperty("user", ""), System.getProperty("type", ""));
        Constant.sIsPer = Boolean.parseBoolean(System.getProperty("per", "false"));
        // Native graphics mode is what makes draw below produce real pixels instead of a blank
        // bitmap.
        View lScreen = AppRunner.start().getWindow().getDecorView();
        // Width and height come from the laid-out decor view; if either is zero, createBitmap
        // throws.
        Bitmap lBitmap = Bitmap.createBitmap(lScreen.getWidth(), lScreen.getHeight(), Bitmap.Config.ARGB_8888);
        lScreen.draw(new Canvas(lBitmap));
        File lFile = new File("target/dashboard.png").getAbsoluteFile();
        try (FileOutputStream lOut = new FileOutputStream(lFile)) {
            // PNG is lossless, so the quality argument of 100 is ignored, and an earlier
            // screenshot at this path is overwritten.
            lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
        System.out.println("Screenshot of the app: " + lFile);
    }
}
