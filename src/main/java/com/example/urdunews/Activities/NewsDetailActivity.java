/*
 * Shows one article passed in intent extras: its title, a reformatted date, and an HTML body
 * rendered in a WebView with a per-package head. The toolbar is styled by package name. The share
 * button draws the WebView into a bitmap, writes it as a JPEG under the cache directory on a
 * background task, and offers it through a chooser using a FileProvider URI. Unless
 * MainActivity.isFullVersion is true, an interstitial is loaded on create and shown on back press.
 * The static adsEnabled flag pauses loading across all instances after an ad opens.
 */
package com.example.urdunews.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.newsmodule.core.permission.RequestCodes;
import com.newsmodule.core.util.DateUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tornetor.easybangla.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Taken from the "news_text" extra and used as the share text.
     */
    String newsText;
    TextView dateView, titleText;
    Toolbar toolbar;
    /**
     * packageName is set at the start of onCreate, because applyStatusBarColor and setupViews
     * switch on it and a switch on a null String throws.
     */
    String content, packageName = null;
    WebView descriptionView;
    ImageView refreshButton;
    ImageView listGridButton;
    ImageView backButton;
    ImageView shareButton;
    TextView titleView;
    ImageView newsIcon;
    private String fontName;
    private Typeface typeface;

    /**
     * Stays null when isFullVersion is true, and onBackPressed touches it only when isFullVersion
     * is false.
     */
    InterstitialAd interstitialAd;
    /**
     * Static, so it is shared by every instance. It is cleared in the listener's onAdOpened() and
     * set back by onAdClosed() five minutes later.
     */
    private static boolean adsEnabled = true;


    private void applyStatusBarColor() {

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        switch (packageName) {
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
     * Hides the list/grid button, the refresh button and the icon, and shows the share button. It
     * also sets the typeface field that onCreate reuses to make the article title bold, so it must
     * run before that line.
     */
    private void setupViews() {

        backButton = findViewById(R.id.back_button);
        listGridButton = findViewById(R.id.list_grid_button);
        refreshButton = findViewById(R.id.refresh_button);
        shareButton = findViewById(R.id.share_button);
        newsIcon = findViewById(R.id.news_ic);
        titleView = findViewById(R.id.title_toolbar);

        listGridButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        newsIcon.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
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
        typeface = Typeface.createFromAsset(getAssets(), fontName);
        titleView.setTypeface(typeface);
        titleView.setText(title);

    }

    /**
     * Shares only when the storage-permission request returns a first result of granted. An empty
     * grantResults array, as from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == RequestCodes.STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    captureAndShare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every share writes to the same file under cache/images, replacing the previous image.
     * onPostExecute rebuilds the same path, so the two must stay in step, and shares only a
     * complete write.
     */
    private class ShareImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {

            // The directory may already exist, so the result of mkdirs is not checked.
            File imagesDir = new File(getCacheDir(), "images");
            imagesDir.mkdirs();

            File imagePath = new File(imagesDir, "001" + ".jpg");

            if (imagePath.exists()) {
                // The earlier image is deleted so the new one is written fresh.
                imagePath.delete();
            }

            try (FileOutputStream fos = new FileOutputStream(imagePath)) {
                // A write failure is logged and nothing is shared.
                boolean written = params[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // The stream is flushed before returning, and try-with-resources closes it.
                fos.flush();
                return written;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("qqq", "Error: " + e);
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean written) {

            if (!written) {
                return;
            }
            File imagePath = new File(new File(getCacheDir(), "images"), "001" + ".jpg");
            // The authority is built from the package name and must match a FileProvider declared
            // for this app, which lets the receiving app read the cached file.
            Uri uri = FileProvider.getUriForFile(NewsDetailActivity.this, getPackageName() + ".fileprovider", imagePath);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, uri);

            // The share text is the article text followed by a store link built from the package
            // name, and the subject is the displayed title.
            share.putExtra(Intent.EXTRA_TEXT, newsText + "\nvia https://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_SUBJECT, titleText.getText().toString());
            share.setType("image/jpg");
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share with"));
        }
    }

    /**
     * The bitmap has the WebView's current on-screen size, so only the visible area is captured.
     * The view must be laid out with a nonzero size, because createBitmap rejects zero dimensions.
     * Compression and sharing continue in ShareImageTask.
     */
    private void captureAndShare() throws IOException {

        // Generate bitmap out of view
        Bitmap bitmap = Bitmap.createBitmap(descriptionView.getWidth(), descriptionView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        descriptionView.draw(canvas);

        new ShareImageTask().execute(bitmap);
    }

    /**
     * Looks up the title, date and WebView, which onCreate fills in once this returns.
     */
    private void bindViews() {

        dateView = findViewById(R.id.news_date);
        titleText = findViewById(R.id.news_title);
        descriptionView = findViewById(R.id.web_description);

        ConstraintLayout contentLayout = findViewById(R.id.news_cl);

    }

    /**
     * Wraps the content in an html element with the per-package head string followed by a body
     * element. An unknown package gets an empty head, and the content is inserted unchanged.
     */
    private String buildHtml(String content) {

        StringBuilder htmlStringBuilder = new StringBuilder();
        String head = "";

        htmlStringBuilder.append("<html>");

        switch (getPackageName()) {
            case "com.example.easyurdu":
                head = getResources().getString(R.string.html_head);
                break;
            case "com.example.easypashto":
                head = getResources().getString(R.string.html_head_pashto);
                break;
            case "com.example.easysindhi":
                head = getResources().getString(R.string.html_head_sindhi);
                break;
        }
        htmlStringBuilder.append(head);

        htmlStringBuilder.append("<body>");
        htmlStringBuilder.append(content);
        htmlStringBuilder.append("</body></html>");

        return htmlStringBuilder.toString();

    }

    /**
     * The ad object and its listener are always set up, but loadAd runs only while adsEnabled is
     * true. While it is false, isLoaded stays false and a back press shows no ad.
     */
    private void loadInterstitial(String unitId) {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(unitId);

        if (adsEnabled)
            interstitialAd.loadAd(new AdRequest.Builder().build());

        setAdListener();
    }

    private void setAdListener() {

        // Cycle: opening an ad clears adsEnabled, and closing it posts a task that sets the flag
        // back after 5 * 60 * 1000 = 300000 ms. Any detail screen created before then skips
        // loading.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // allow loading ads again five minutes later
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adsEnabled = true;
                    }
                }, 5 * 60 * 1000);
            }

            @Override
            public void onAdOpened() {
                adsEnabled = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the activity first, and the ad is then shown over whatever screen
        // comes next.
        super.onBackPressed();

        if (!MainActivity.isFullVersion) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.share_button) {

            try {
                captureAndShare();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (viewId == R.id.back_button) {
            onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        packageName = getPackageName();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarColor();
        }

        setupViews();
        bindViews();
        titleText.setTypeface(typeface, Typeface.BOLD);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Missing title, content or text keys fall back to these placeholder messages, but the
            // date has no default.
            String title = extras.getString("title", "Failed to load title");
            content = extras.getString("content", "Failed to load content");
            newsText = extras.getString("news_text", "Failed to load text");
            String pubDate = extras.getString("date");

            String formattedDate = pubDate;
            try {
                // Turns a 24-hour date-time into a month-name form with a 12-hour clock and AM/PM.
                // On ParseException, the raw date string is shown instead.
                formattedDate = DateUtils.convertDate(pubDate, "yyyy-MM-dd HH:mm:ss", "MMM dd,yyyy hh:mm a");

            } catch (ParseException e) {
                e.printStackTrace();
            }

            titleText.setText(title);
            dateView.setText(formattedDate);

            // The asset base URL lets relative references in the HTML resolve against the app's
            // assets.
            descriptionView.loadDataWithBaseURL("file:///android_asset/", buildHtml(content), "text/html", "utf-8", null);

        }

        // An unknown package name leaves the ad unit empty.
        String interstitialAdUnit = "";
        switch (packageName) {
            case "com.example.easyurdu":
                interstitialAdUnit = getResources().getString(R.string.easy_urdu_news_interestitial_ad_news_back_press_id);
                break;
            case "com.example.easysindhi":
                interstitialAdUnit = getResources().getString(R.string.easy_sindhi_news_interstitial_ad_id);
                break;
            case "com.example.easypashto":
                interstitialAdUnit = getResources().getString(R.string.easy_pashto_news_interstitial_ad_id);
                break;
        }

        if (!MainActivity.isFullVersion) {
            loadInterstitial(interstitialAdUnit);
        }
    }

}
