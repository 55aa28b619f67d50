/*
 * Runs the real start path with native graphics. SplashScreen starts as a launcher would, its
 * splash thread hands over to MainActivity, and MainActivity is drawn to target/start/main.png,
 * with its visible texts written to target/start/texts.txt for inspection. The static settle
 * helper is the shared wait the other tests use. Robolectric runs posted main-thread work only
 * when the looper is idled, so without settle, network and image callbacks would never reach the
 * views.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The start: SplashScreen as Android starts it, then the MainActivity it opens; writes target/start/main.png and texts.txt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Runs the main looper, letting background work (network answers) post back, for the given time. */
    public static void settle(long millis) {
        // The do-while idles at least once even for zero millis and sleeps 50 ms between passes so
        // background threads can post. An interrupt ends the wait early without rethrowing.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void splashOpensTheMainScreen() throws Exception {
        // Registers Picasso's initialising provider under the app's authority before any screen
        // loads images through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class, "outfit.planner.ideas.fashion.com.squareup.picasso");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.splashThread.join(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent the splash screen started, so it receives that
        // intent's extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Three seconds lets network answers and image loads post back before the screen is drawn.
        settle(3000);
        View root = main.getWindow().getDecorView().getRootView();
        // Measures and lays out at exactly 1080×1920, the same size as the bitmap, so the whole
        // screen is drawn into it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        Files.write(new File(dir, "texts.txt").toPath(), texts, StandardCharsets.UTF_8);
        // After startup the navigation graph must be on newHome.
        assertTrue(main.navController.getCurrentDestination().getId() == outfit.planner.ideas.fashion.R.id.newHome);
    }

    /**
     * Depth-first walk in child order: a view that is not VISIBLE skips its whole subtree. A
     * WebView is listed by its URL, and any TextView with text is listed by its text; buttons and
     * edit fields count too, since they extend TextView.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) texts.add("[page] " + ((WebView) view).getUrl());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
