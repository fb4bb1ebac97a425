/*
 * Launches an activity under Robolectric from an intent built from system properties. It then
 * keeps opening whatever activity the current one started, up to nine more screens, so a screen
 * that forwards to another on a delay is followed to the end. Every hop goes through open, which
 * builds the activity and then advances the main looper so delayed starts fire. The final screen's
 * decor view is walked by printTexts for visible text, then drawn into an ARGB bitmap and written
 * as PNG; native graphics mode lets the drawing produce real pixels.
 */
package com.android.inputmethodcommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), not a test: opens an activity of the app under Robolectric (the
 * launcher by default), follows the screens it starts, prints the visible texts of the screen it
 * ends on and saves a PNG of it. Options: -Dactivity=class -Dextras="key=value;key=value" -Dpng=file
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                System.getProperty("activity", "com.android.inputmethodcommon.SplashActivity"));
        // Each piece is split on its first '=', so "a=b=c" gives key "a" and value "b=c". Pieces
        // without '=' are skipped, including the empty string an unset property yields. Every
        // value is put as a String.
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.contains("="))
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        Activity activity = open(intent);
        // Starts at 1 because the first screen is already open, so at most ten activities are
        // opened in all. A started intent without a component ends the chain, since open needs a
        // class name.
        for (int screens = 1; screens < 10; screens++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null)
                break;
            activity = open(next);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Relies on setup() having laid out the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }

    /** Creates and shows the activity, then lets its delayed work run (a splash screen's delay). */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // idleFor moves the paused main looper's clock forward and runs posted and delayed tasks
        // due within ten seconds. Without it, a handler's delayed startActivity would never run
        // and the chain would stop at the first screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return activity;
    }

    /**
     * Recurses depth-first in child order. A view that is not shown, whether hidden itself or
     * through an ancestor, is skipped with its whole subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
