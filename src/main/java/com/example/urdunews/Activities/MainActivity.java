/*
 * Runs the news home screen: a toolbar styled by package name, a tab strip bound to a ViewPager of
 * category fragments, and a list/grid toggle. onCreate runs its steps in a set order: the update
 * check, the toolbar, the status bar, the views, the tab indicator, the preferences, the pager
 * pages, and then a NewsCache whose refresh callback broadcasts a refresh action. News is fetched
 * only when more than an hour has passed since the stored last refresh time. The static fields
 * shouldRefresh, isFullVersion and newsCache can be reached from other classes, and
 * NewsDetailActivity reads isFullVersion to decide whether to load ads. A RefreshTrigger given
 * through setRefreshTrigger receives taps on the toolbar refresh button.
 */
package com.example.urdunews.Activities;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.newsmodule.core.EventLogger;
import com.newsmodule.core.adapter.CategoryPagerAdapter;
import com.newsmodule.core.fragment.CategoryFragment;
import com.newsmodule.core.util.AppPreferences;
import com.newsmodule.core.listener.OnRefreshListener;
import com.newsmodule.core.listener.RefreshTrigger;

import com.example.urdunews.Data.NewsCache;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.tornetor.easybangla.R;

import java.util.concurrent.ExecutionException;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts true and becomes false when NewsCache reports a refresh, or when onCreate finds the
     * hourly window has not yet passed.
     */
    public static boolean shouldRefresh = true;
    /**
     * Read from the launching intent only for the Urdu package and forced false for every other
     * package. Because it is static, it holds the value from the most recent onCreate.
     */
    public static boolean isFullVersion = false;

    Toolbar toolbar;

    ImageView refreshButton;
    /**
     * Stays null until setRefreshTrigger is called, and while it is null the refresh button
     * ignores taps.
     */
    RefreshTrigger refreshTrigger;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;

    /**
     * Mirrors the stored preference, and onClick reloads it from settings before each toggle
     * instead of trusting this copy.
     */
    private boolean isGridView;
    /**
     * Replaced with a new NewsCache on every onCreate.
     */
    public static NewsCache newsCache;

    AppPreferences settings;

    ImageView backButton;
    ImageView listGridButton;
    ImageView shareButton;
    TextView titleView;
    ImageView newsIcon;
    private String fontName;
    private Typeface typeface;
    /**
     * Both appUpdateManager and updateListener stay null until checkForAppUpdate runs, which is
     * why onDestroy checks both before unregistering.
     */
    com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager;
    com.google.android.play.core.install.InstallStateUpdatedListener updateListener;
    /**
     * The request code passed to startUpdateFlowForResult.
     */
    int updateRequestCode = 2333;

    /**
     * Works asynchronously: the lambda runs only once Play Core delivers the update info. If a
     * flexible update is available, it creates a listener, starts the update flow and then
     * registers the listener. Otherwise, when the status is INSTALLED, it unregisters the
     * listener, but only if this instance already created one.
     */
    private void checkForAppUpdate() {

        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            //the second condition checks whether a flexible update is allowed
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                //new update is available
                try {
                    // The listener is handed this activity. It is created before the flow starts
                    // so that it can be registered straight after.
                    updateListener = new UpdateInstallListener(this);

                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, updateRequestCode);
                    appUpdateManager.registerListener(updateListener);

                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            } else {
                //an earlier update is done, so its listener is no longer needed
                if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED) {
                    if (appUpdateManager != null && updateListener != null) {
                        Log.i("appupdate", "download installed ,unregistering");
                        appUpdateManager.unregisterListener(updateListener);
                    }

                }
            }
        });
    }


    /**
     * Clearing the translucent flag and adding the draws-system-bar-backgrounds flag are both
     * needed for setStatusBarColor to take effect. A package name outside the three cases keeps
     * the theme's status bar color.
     */
    private void applyStatusBarColor() {

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        switch (getPackageName()) {
            case "com.example.easyurdu":
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusBarColor_easyUrdu));
                break;
            case "com.example.easypashto":
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusBarColor_easyPashto));
                break;
            case "com.example.easysindhi":
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusBarColor_easySindhi));
                break;
        }

    }

    /**
     * Uses the matching toolbar color, so the selected-tab indicator matches the toolbar.
     * tabLayout must already be assigned, which is why onCreate calls this after the tabLayout
     * lookup.
     */
    private void applyTabIndicatorColor() {

        switch (getPackageName()) {
            case "com.example.easyurdu":
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorToolbar_easyUrdu));
                break;
            case "com.example.easypashto":
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorToolbar_easyPashto));
                break;
            case "com.example.easysindhi":
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorToolbar_easySindhi));
                break;
        }
    }

    /**
     * Uses the toolbar field, so it must run after onCreate assigns the toolbar. fontName, the
     * icon, the toolbar color and the title are set only for the three known package names.
     */
    private void initViews() {
        backButton = findViewById(R.id.back_button);
        listGridButton = findViewById(R.id.list_grid_button);
        refreshButton = findViewById(R.id.refresh_button);
        shareButton = findViewById(R.id.share_button);

        newsIcon =findViewById(R.id.news_ic);
        titleView = findViewById(R.id.title_toolbar);

        listGridButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        newsIcon.setVisibility(View.VISIBLE);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshTrigger != null) {
                    refreshTrigger.refresh();
                }
            }
        });
        // Back and list/grid taps go to this activity's onClick, while refresh uses its own
        // listener above.
        backButton.setOnClickListener(this);
        listGridButton.setOnClickListener(this);

        String packageName = getPackageName();
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        // The changed params are set back on the title only for Pashto and Sindhi.
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        String title = "";
        switch (packageName) {
            case "com.example.easyurdu":
                fontName = getResources().getString(R.string.urdu_font_name);
                newsIcon.setImageResource(R.drawable.easy_urdu_icon);
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorToolbar_easyUrdu));
                title = getResources().getString(R.string.khabrein_urdu);
                break;
            case "com.example.easypashto":
                fontName = getResources().getString(R.string.pashto_font_name);
                newsIcon.setImageResource(R.drawable.easy_pashto_icon);
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorToolbar_easyPashto));
                title = getResources().getString(R.string.khabrein_pashto);
                titleView.setLayoutParams(titleLayoutParams);
                break;
            case "com.example.easysindhi":
                fontName = getResources().getString(R.string.sindhi_font_name);
                newsIcon.setImageResource(R.drawable.easy_sindhi_icon);
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorToolbar_easySindhi));
                title = getResources().getString(R.string.khabrein_sindhi);
                titleView.setLayoutParams(titleLayoutParams);
                break;
        }

        // Loads the chosen font from assets and applies it together with the per-package title.
        typeface = Typeface.createFromAsset(getAssets(), fontName);
        titleView.setTypeface(typeface);
        titleView.setText(title);
    }

    /**
     * The category string is passed to the fragment under the argument key "CATEGORY".
     */
    private CategoryFragment createCategoryFragment(String category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * All three branches add the same four pages in the same order: Home, World, Pakistan, Sports.
     * setupWithViewPager takes the tab titles from the adapter, so this order is also the tab
     * order. Any other package name adds no pages. This must run before the adapter is set on the
     * ViewPager.
     */
    private void addCategoryPages() {

        if (getPackageName().equals("com.example.easyurdu")) {

            CategoryFragment home = createCategoryFragment("AllCategories");
            pagerAdapter.addFragment(home, "Home");
            CategoryFragment world = createCategoryFragment("world");
            pagerAdapter.addFragment(world, "World");
            CategoryFragment national = createCategoryFragment("pakistan");
            pagerAdapter.addFragment(national, "Pakistan");
            CategoryFragment sports = createCategoryFragment("sports");
            pagerAdapter.addFragment(sports, "Sports");

        } else if (getPackageName().equals("com.example.easypashto")) {
            CategoryFragment home = createCategoryFragment("AllCategories");
            pagerAdapter.addFragment(home, "Home");
            CategoryFragment world = createCategoryFragment("world");
            pagerAdapter.addFragment(world, "World");
            CategoryFragment national = createCategoryFragment("pakistan");
            pagerAdapter.addFragment(national, "Pakistan");
            CategoryFragment sports = createCategoryFragment("sports");
            pagerAdapter.addFragment(sports, "Sports");

        } else if (getPackageName().equals("com.example.easysindhi")) {

            CategoryFragment home = createCategoryFragment("AllCategories");
            pagerAdapter.addFragment(home, "Home");
            CategoryFragment world = createCategoryFragment("world");
            pagerAdapter.addFragment(world, "World");
            CategoryFragment national = createCategoryFragment("pakistan");
            pagerAdapter.addFragment(national, "Pakistan");
            CategoryFragment sports = createCategoryFragment("sports");
            pagerAdapter.addFragment(sports, "Sports");
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.back_button) {
            onBackPressed();
        } else if (viewId == R.id.list_grid_button) {

            // Rereads the stored flag so that each tap flips the saved state. For example, a
            // stored true logs GRID_VIEW, shows ic_list and saves false. The logged event names
            // the mode the tap is leaving.
            isGridView = settings.isGridView();

            if (isGridView) {
                EventLogger.logEvent(this, "GRID_VIEW", "GRID_VIEW", "EASY_URDU_NEWS_MODULE");
                listGridButton.setImageResource(R.drawable.ic_list);
                isGridView = false;

            } else {

                EventLogger.logEvent(this, "LIST_VIEW", "LIST_VIEW", "EASY_URDU_NEWS_MODULE");
                listGridButton.setImageResource(R.drawable.ic_thumb);
                isGridView = true;
            }

            // The new value is saved before the broadcast, so code that reads AppPreferences on
            // receiving it sees the new state. The IS_LIST extra carries the new isGridView value.
            settings.setGridView(isGridView);
            Intent intent = new Intent("com.example.urdunews.LIST_GRID_ACTION");
            intent.putExtra("IS_LIST", isGridView);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mains);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (getPackageName().equals("com.example.easyurdu")) {
            // Only the Urdu package reads this extra.
            isFullVersion = getIntent().getExtras().getBoolean("isFullVersion");
        } else {
            isFullVersion = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkForAppUpdate();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        // Blue remains only when the package name matches none of the cases in initViews.
        toolbar.setBackgroundColor(Color.BLUE);
        setSupportActionBar(toolbar);

        // setStatusBarColor exists only from Lollipop onward, which is why the call is gated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarColor();
        }

        // Must come after the toolbar is assigned, because initViews colors it.
        initViews();

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        applyTabIndicatorColor();

        settings = new AppPreferences(MainActivity.this);
        isGridView = settings.isGridView();

        // Only the list state sets an icon here, so the grid state shows whatever icon the layout
        // declares.
        if (!isGridView) {
            listGridButton.setImageResource(R.drawable.ic_list);
        }

        // Pages are added before setAdapter, and setupWithViewPager then builds one tab per page.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        addCategoryPages();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        newsCache = new NewsCache(getApplicationContext());
        // Registered before fetchNews is called below. The count argument is unused: each refresh
        // just broadcasts REFRESH_ACTION and clears shouldRefresh.
        newsCache.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(int count) {

                Intent intent = new Intent("com.example.urdunews.REFRESH_ACTION");
                sendBroadcast(intent);
                shouldRefresh = false;
            }
        });

        try {
            // fetch the news again at most once an hour
            if (System.currentTimeMillis() > settings.getLastRefreshTime() + 60 * 60 * 1000) {
                // For example, with a stored time T, a launch at T plus 30 minutes takes the else
                // branch, while a launch at T plus 61 minutes fetches and stores the current time.
                // The time is stored only if fetchNews returns without throwing, so a failed fetch
                // is retried on the next launch.
                newsCache.fetchNews();
                settings.setLastRefreshTime(System.currentTimeMillis());
            } else {
                shouldRefresh = false;
            }

        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appUpdateManager != null && updateListener != null) {
            appUpdateManager.unregisterListener(updateListener);
        }
    }

    /**
     * Replaces any earlier trigger, and passing null makes the refresh button do nothing.
     */
    public void setRefreshTrigger(RefreshTrigger refreshTrigger) {
        this.refreshTrigger = refreshTrigger;
    }
}
