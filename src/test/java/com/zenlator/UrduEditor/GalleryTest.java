/*
 * Tests Gallery's search and pick flow. Gallery searches and downloads in AsyncTasks, so
 * finishTasks waits for them on the same serial executor and then drains the main looper so their
 * results reach the screen. shown counts the grid's items through its adapter. The tests cover a
 * search with matches and a tap returning a saved PNG, a search with none, the last search running
 * again when a new Gallery opens, and a link that is not an image.
 */
package com.zenlator.UrduEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Gallery against the image search stand-in (run through stubs/run.sh). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Waits for the AsyncTasks started so far (they run one after another) and their results. */
    static void finishTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after the
        // background work of every task queued before it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // A 20 second limit fails the test instead of hanging; idling afterwards runs the result
        // callbacks the tasks posted.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int shown(Gallery gallery) {
        ListAdapter adapter = ((GridView) gallery.findViewById(R.id.gridview)).getAdapter();
        // Before the first search the grid has no adapter, which counts as 0 items.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Test
    public void searchShowsMatchingImagesAndTapReturnsSavedPng() throws Exception {
        final Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        assertEquals(0, shown(gallery));
        ((EditText) gallery.findViewById(R.id.search_et)).setText("blue sky");
        gallery.findViewById(R.id.search_btn).performClick();
        finishTasks();
        // "blue sky" matches two images, with night-sky first.
        assertEquals(2, shown(gallery));
        assertTrue(gallery.imageUrls.get(0).endsWith("/images/night-sky.png"));

        GridView grid = gallery.findViewById(R.id.gridview);
        // Tapping position 1 downloads the second image; the result names it Google.png, and the
        // saved file is 64 px wide with the expected blue at (5,5).
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        finishTasks();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals("Google.png", result.getStringExtra("image_name"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("result"));
        assertEquals(64, saved.getWidth());
        assertEquals(Color.rgb(0x1E, 0x88, 0xE5), saved.getPixel(5, 5));
    }

    @Test
    public void noMatchShowsNoneAndTheLastSearchRunsAgainOnOpen() throws Exception {
        final Gallery first = Robolectric.buildActivity(Gallery.class).setup().get();
        EditText input = first.findViewById(R.id.search_et);
        input.setText("zebra");
        // The search key on the keyboard starts the same search as the button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        finishTasks();
        assertEquals(0, shown(first));
        // The search dialog is dismissed even when nothing matched.
        assertFalse(first.searchDialog.isShowing());

        input.setText("flower");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        finishTasks();
        assertEquals(1, shown(first));

        // The new Gallery has no typed text, yet it runs "flower" again on setup and shows its one
        // match.
        final Gallery reopened = Robolectric.buildActivity(Gallery.class).setup().get();
        finishTasks();
        assertEquals(1, shown(reopened));
        assertTrue(reopened.imageUrls.get(0).endsWith("/images/flower.png"));
    }

    @Test
    public void aLinkThatIsNotAnImageIsNotReturnedAndTheGalleryStaysOpen() throws Exception {
        // With invalid data disallowed, decoding bytes that are not an image gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no image, no bitmap
        final Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        ((EditText) gallery.findViewById(R.id.search_et)).setText("flower");
        gallery.findViewById(R.id.search_btn).performClick();
        finishTasks();
        // The first result's url is replaced by a link whose reply is not an image, so the tap's
        // download cannot be decoded.
        gallery.imageUrls.set(0, "https://www.googleapis.com/customsearch/v1?q=flower");

        GridView grid = gallery.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        finishTasks();
        // Gallery stays open with a cancelled result, its download dialog dismissed and a toast
        // saying the image could not be opened.
        assertFalse(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        assertFalse(gallery.downloadDialog.isShowing());
        assertEquals("This image could not be opened", ShadowToast.getTextOfLatestToast());
    }
}
