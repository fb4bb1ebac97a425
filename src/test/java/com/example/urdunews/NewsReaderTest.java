/*
 * Robolectric tests of a news reader: tabs over category pages that each hold a news list, a
 * list/grid toggle kept in preferences, a local news cache with an hourly refresh, and an article
 * page that shares itself as an image. openMain launches the main activity with isFullVersion
 * false and drains the main looper so loading finishes. list finds a page's list by its fragment's
 * CATEGORY argument. rows binds every adapter position into fresh holders, so titles can be read
 * without layout. Titles in the stub files under stubs/data/news set what the home list must show.
 */
package com.example.urdunews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.urdunews.Activities.MainActivity;
import com.example.urdunews.Activities.NewsDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.newsmodule.core.util.AppPreferences;
import com.tornetor.easybangla.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NewsReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openMain() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("isFullVersion", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static RecyclerView list(MainActivity main, String category) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments created with a CATEGORY argument can match; requireArguments throws
            // on a fragment without arguments.
            if (category.equals(fragment.requireArguments().getString("CATEGORY")))
                return fragment.requireView().findViewById(R.id.news_list);
        }
        // Fails the test instead of returning null when no page carries the category.
        throw new AssertionError("no page " + category);
    }

    /** Binds every row of the list and returns them. */
    private static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 is passed for every row, so this assumes a single row layout; the
            // holders are never attached to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    private static Set<String> titles(RecyclerView list) {
        Set<String> titles = new HashSet<>();
        for (RecyclerView.ViewHolder row : rows(list))
            titles.add(((TextView) row.itemView.findViewById(R.id.news_item_title)).getText().toString());
        return titles;
    }

    @Test
    public void tabsListTheServedNewsAndTheToggleSwitchesEveryList() throws Exception {
        Set<String> served = new HashSet<>();
        // The home page must show exactly the union of titles in the three category files; sets
        // ignore order and duplicates.
        for (String category : new String[]{"world", "pakistan", "sports"}) {
            JSONArray articles = new JSONArray(new String(Files.readAllBytes(
                    Paths.get("stubs/data/news", category + ".json")), StandardCharsets.UTF_8));
            for (int i = 0; i < articles.length(); i++)
                served.add(articles.getJSONObject(i).getString("title"));
        }

        MainActivity main = openMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        String[] expected = {"Home", "World", "Pakistan", "Sports"};
        assertEquals(expected.length, tabs.getTabCount());
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], tabs.getTabAt(i).getText().toString());
        assertEquals(served, titles(list(main, "AllCategories")));
        assertEquals(3, list(main, "world").getAdapter().getItemCount());

        AppPreferences settings = new AppPreferences(main);
        // The toggle flips the stored setting and swaps the layout manager on every page, not only
        // the visible one; a second click reverts both.
        assertFalse(settings.isGridView());
        main.findViewById(R.id.list_grid_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isGridView());
        assertTrue(list(main, "AllCategories").getLayoutManager() instanceof GridLayoutManager);
        assertTrue(list(main, "world").getLayoutManager() instanceof GridLayoutManager);
        main.findViewById(R.id.list_grid_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isGridView());
        assertFalse(list(main, "world").getLayoutManager() instanceof GridLayoutManager);
    }

    /** Touches the screen at the middle of where the view is laid out, as a finger would. */
    private static void tapAt(MainActivity main, int id) {
        View view = main.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates; sending it through the activity means the touch must
        // reach the view past anything laid over it.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Drains what the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsOnTheToolbarReachListGridAndBack() {
        MainActivity main = openMain();
        tapAt(main, R.id.list_grid_button);
        assertTrue(list(main, "AllCategories").getLayoutManager() instanceof GridLayoutManager);
        tapAt(main, R.id.back_button);
        // The back button finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void newsIsFetchedAtMostOnceAnHourOrOnRefresh() {
        openMain();
        // The first open writes news.json. Deleting it while the last refresh is recent leaves the
        // next open with an empty home list, so nothing is fetched within the hour.
        File store = new File(app.getFilesDir(), "news.json");
        assertTrue(store.delete());
        MainActivity second = openMain();
        RecyclerView home = list(second, "AllCategories");
        assertEquals(0, home.getAdapter().getItemCount());
        // Refresh fetches regardless of the last refresh time, filling the home list with 9
        // articles.
        second.findViewById(R.id.refresh_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, home.getAdapter().getItemCount());

        assertTrue(store.delete());
        // Moving the last refresh 61 minutes back (61*60*1000 ms) puts it past the hour, so
        // opening again fetches even with the cache gone.
        new AppPreferences(app).setLastRefreshTime(System.currentTimeMillis() - 61 * 60 * 1000);
        assertEquals(9, list(openMain(), "AllCategories").getAdapter().getItemCount());
    }

    @Test
    public void tappedArticleOpensItsPageWhichSharesItAsAnImage() throws Exception {
        MainActivity main = openMain();
        // Row 0 is clickable once bound by rows(); the intent it starts carries the raw timestamp
        // string.
        rows(list(main, "AllCategories")).get(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2024-03-05 14:30:00", open.getStringExtra("date"));

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertEquals("پاکستان کا 1992 کا کرکٹ عالمی کپ", ((TextView) detail.findViewById(R.id.news_title)).getText().toString());
        // The raw timestamp is shown reformatted as month, day and 12-hour time; a date that does
        // not parse is shown as given, as checked at the end.
        assertEquals("Mar 05,2024 02:30 PM", ((TextView) detail.findViewById(R.id.news_date)).getText().toString());

        // Robolectric's WebView keeps no frame (its setFrame does nothing): give it the size the
        // layout leaves it, as a device would.
        View page = detail.findViewById(R.id.web_description);
        // Setting mRight and mBottom directly gives the view a 320x316 size from left and top 0,
        // so drawing it into an image has nonzero bounds.
        ReflectionHelpers.setField(page, "mRight", 320);
        ReflectionHelpers.setField(page, "mBottom", 316);
        detail.findViewById(R.id.share_button).performClick();
        Intent chooser = null;
        // Sharing completes off the main thread, so this polls up to 200 times at 20 ms, about
        // four seconds, draining the looper each time until an activity start appears.
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(detail).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is written under images in the cache dir and exposed through a file provider
        // content URI; the file must be non-empty.
        assertEquals("content://com.example.easyurdu.fileprovider/images/001.jpg", image.toString());
        assertTrue(new File(app.getCacheDir(), "images/001.jpg").length() > 0);

        // A copy of the article intent with an unparseable date shows that text unchanged.
        NewsDetailActivity undated = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(open).putExtra("date", "last Tuesday")).setup().get();
        assertEquals("last Tuesday", ((TextView) undated.findViewById(R.id.news_date)).getText().toString());
    }
}
