/*
 * Home screen of icon buttons, all handled by one onClick switch. The buttons open the editor,
 * themes, settings, about page, a store listing or a share sheet, or show the system input method
 * picker. After the picker closes, onWindowFocusChanged reads the default input method. If that no
 * longer belongs to this package, the screen opens KeyboardSelectActivity and closes. Static
 * fields let other code see whether a dashboard is visible, queue a share for the next dashboard
 * created, or ask the current one to share through activeCallback.
 */
package com.android.inputmethodcommon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.tornetor.easybangla.R;
import com.zenlator.UrduEditor.WelcomeActivity;

public class KeyboardDashboard extends AppCompatActivity implements View.OnClickListener , ShareCallback{


    private ImageView themesIcon, editorIcon, settingsIcon, shareIcon, disableIcon, aboutIcon,moreIcon;

    InputMethodManager inputMethodManager;

    private String defaultInputMethod;
    private String defaultInputMethodParts[];

    /**
     * Set when the picker is opened from this screen. While it is true, every regained window
     * focus schedules the default-keyboard check.
     */
    Boolean awaitingImeSelection = false;
    /**
     * When true at onCreate, the share sheet opens right away and the flag is cleared, so one
     * request gives one share.
     */
    public static boolean pendingShare;
    /**
     * Holds the most recently created dashboard until it is destroyed; calling onShareRequested on
     * it opens the share sheet.
     */
    public static ShareCallback activeCallback;
    /**
     * True between onStart and onStop of whichever dashboard last ran them.
     */
    public static boolean isVisible;

    private void openAboutPage(){

        Intent intent = new Intent(KeyboardDashboard.this, Aboutus.class);
        startActivity(intent);

    }

    /**
     * Every icon uses this activity as its listener, so onClick tells them apart by view id.
     */
    private void bindViews(){

        themesIcon = (ImageView)findViewById(R.id.img_themes);
        editorIcon = (ImageView)findViewById(R.id.img_editor);
        settingsIcon = (ImageView)findViewById(R.id.img_settings);
        shareIcon = (ImageView)findViewById(R.id.img_share);
        disableIcon = (ImageView)findViewById(R.id.img_disable);
        aboutIcon = (ImageView)findViewById(R.id.img_about);
        moreIcon = (ImageView)findViewById(R.id.img_more);
        EditText editText = (EditText)findViewById(R.id.editText_1);

        themesIcon.setOnClickListener(this);
        editorIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        disableIcon.setOnClickListener(this);
        aboutIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

    }

    /**
     * Builds a plain-text send intent with a subject and a message holding a store link, then
     * shows it in a chooser. Any exception from building or starting it is caught and ignored.
     */
    private void shareApp(){

        try {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "";
            String shareSub = "Easy Bangla 2019 - বাংলা - Bangla on Photos";


            shareBody = "ইজি বাংলা কীবোর্ড ব্যবহার করে আপনার বন্ধুরা ও পরিবারকে বার্তা প্রেরণ করুন। এখনই ডাউনলোড করুন: \n" +
                    "https://play.google.com/store/apps/details?id=com.example.easybangla&hl=en";


            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            startActivity(Intent.createChooser(sharingIntent, "Choose one"));
        }
        catch(Exception e){



        }
    }

    /**
     * Tries the store app's own market URI scheme first. If no activity handles it, the same
     * intent is pointed at the store's web page for the same publisher and started again, outside
     * the try. FLAG_ACTIVITY_NEW_TASK lets the call work with any Context.
     */
    private void openMarketPage(Context context) {

        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://search?q=pub:Example+Keyboard+Studio"));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(marketIntent);

        } catch (ActivityNotFoundException ex) {
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Keyboard+Studio"));

            context.startActivity(marketIntent);

        }

    }

    @Override
    public void onClick(View v) {

        // Ids not listed match no case and do nothing.
        switch(v.getId()){

            case R.id.img_editor:
                Intent editorIntent  = new Intent(KeyboardDashboard.this, WelcomeActivity.class);
                startActivity(editorIntent);

                break;

            case R.id.img_themes:

                Intent themesIntent = new Intent(KeyboardDashboard.this,ThemeSettingsActivity.class);
                startActivity(themesIntent);

                break;

            case R.id.img_settings:

                Log.e("DD", "Settings Clicked");

                final Intent settingsIntent = new Intent();
                settingsIntent.setClass(this, SettingsActivity.class);
                // NEW_TASK with CLEAR_TOP starts settings in its own task and removes any
                // activities above an existing settings instance there.
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                settingsIntent.putExtra("show_home_as_up", false);
                settingsIntent.putExtra("entry", "long_press_comma");
                startActivity(settingsIntent);

                break;

            case R.id.img_share:

                shareApp();

                break;

            case R.id.img_disable:

                // The flag must be set before the picker shows, since the picker takes focus and
                // the check runs when focus comes back.
                awaitingImeSelection = true;
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showInputMethodPicker();

                break;

            case R.id.img_about:
                openAboutPage();

                break;

            case R.id.img_more:
                    openMarketPage(KeyboardDashboard.this);

                break;

        }

    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                // Features have to be requested before setContentView, or the call throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


                setContentView(R.layout.activity_keyboard_dashboard);

                // This runs before bindViews, so a queued share opens its chooser over this screen
                // as it starts.
                if (pendingShare) {

                    shareApp();

                    pendingShare = false;
                }

                bindViews();

                // Each new dashboard replaces the previous registration.
                activeCallback = this;

    }


    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activeCallback == this) {
            activeCallback = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // With the flag off, ordinary focus changes do nothing.
        if (hasFocus &&  awaitingImeSelection){

            final Handler handler = new Handler();
            // The check runs 500 ms later on a handler bound to this thread. If this package is
            // still the default, the flag stays true and the next focus gain checks again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // leave the dashboard if another keyboard was picked
                    defaultInputMethod = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD);
                    // The setting has the form "package/service", so part 0 is the package of the
                    // current default keyboard; an unset setting counts as another keyboard.
                    defaultInputMethodParts = (defaultInputMethod == null ? "" : defaultInputMethod).split("/");

                    // For example, a setting of "other.pkg/.Ime" gives part "other.pkg", which
                    // differs from this package, so the select screen opens.
                    if (! (getPackageName().equals(defaultInputMethodParts[0]))) {

                        Intent activateEasyUrduIntent = new Intent(KeyboardDashboard.this, KeyboardSelectActivity.class);
                        startActivity(activateEasyUrduIntent);
                        awaitingImeSelection = false;
                        // Finishing means Back from the select screen does not return here.
                        finish();

                    }
                }
            }, 500);

        }


    }


    /**
     * ShareCallback entry point; it behaves the same as tapping the share icon.
     */
    @Override
    public void onShareRequested() {
        shareApp();
    }
}
