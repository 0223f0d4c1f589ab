/*
 * Starts the app once the way a phone's launcher would, with the backend replacement behind it,
 * and records what the first screen shows. It waits until the progress bar is gone and prints each
 * visible non-empty text. It then saves the window as a PNG, so the start screen can be inspected
 * without a device.
 */
package com.jaldafen.android.jaldafen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The app's start on this machine (README): the backend replacement on a free port, MainActivity
 * launched as the launcher launches it, the texts it shows printed and its window saved as
 * target/start-screen.png. Not part of the test run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the one in use.
        BackendServer server = new BackendServer(0);
        server.start();
        // The property is set before the activity is built, so the app's first call already goes
        // to this server.
        System.setProperty("api.url", server.url());
        System.out.println("Backend replacement at " + server.url());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(BuildConfig.APPLICATION_ID, MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        // Runs up to 1000 rounds of 10 ms, about ten seconds, while the progress bar is still
        // visible. The last idle below runs anything posted after it hides.
        for (int i = 0; i < 1000 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The picture takes the decor view's laid-out size, which follows the 360x640 dp screen
        // set in @Config.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and skips whole hidden subtrees, since isShown is false for a
     * view whose ancestor is hidden.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
