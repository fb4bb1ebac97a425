/*
 * Runs the keyboard's setup screen through three steps: enable it in the system input settings,
 * select it as the default input method, then try typing. onResume, and onWindowFocusChanged after
 * the picker was shown, call updateStatus. updateStatus looks for this package among the enabled
 * input methods and then hands off to updateInputMethodState, which reads the secure
 * default-input-method setting to decide which step row is active. The final-checker flag in
 * AppPrefs persists the fact that typing mode was reached, so later visits jump straight back to
 * it while the keyboard stays selected. Other rows open a Facebook page, an about screen, a share
 * chooser with an asset image, or the settings screen.
 */
package com.tornetor.easybangla;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.InputMethodHelper;
import com.android.inputmethodcommon.AppPrefs;
import com.android.inputmethod.latin.utils.IntentHelper;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethodcommon.Aboutus;
import com.android.inputmethod.latin.setup.PrivateFileProvider;
import com.zenlator.messagelibrary.AnalyticsTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
    RelativeLayout facebookLayout, aboutLayout, shareLayout, settingsLayout, enableLayout, selectLayout, typingLayout;
    TextView enableTitle, selectTitle, typingTitle, instructionText, instructionSubtext;
    ImageView enableIcon, selectIcon, typingIcon, extraIcon;
    LinearLayout panel;
    EditText inputField;
    Button pickerButton;
    Handler handler;

    /**
     * Replaced with the system's current list on each updateStatus call.
     */
    private List<InputMethodInfo> enabledInputMethods;
    private String[] defaultInputMethodParts;
    private String defaultInputMethod;
    private AppPrefs prefs;
    /**
     * Set when the input method picker is shown. The picker is a system dialog, so the window
     * regains focus when it closes, and this flag makes that moment trigger a status refresh. Only
     * updateInputMethodState clears it.
     */
    private boolean pickerPending = false;
    private InputMethodHelper inputHelper;
    /**
     * Per activity instance, unlike selectHintPending. Together they gate the language-selection
     * screen.
     */
    private boolean firstRun = true;
    private ImageView panelImage;
    private TextView typingHint;

    /**
     * Static, and replaced by a new tracker on every onCreate.
     */
    public static AnalyticsTracker messageManager;
    /**
     * Static, so SettingsActivity is opened automatically only on the first onCreate in the
     * process. Later recreations of this activity skip it.
     */
    public static int settingsLaunchCount = 0;

    /**
     * Static and cleared by showSelectHint, so the language-selection screen opens at most once
     * per process.
     */
    public static boolean selectHintPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (settingsLaunchCount == 0) {
            // SettingsActivity starts on top of this screen. The setup UI below is still built and
            // shows once the user comes back.
            startActivity(new Intent(this, SettingsActivity.class));
            settingsLaunchCount++;
        }
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String from = intent.getStringExtra("fromActivity");
        setContentView(R.layout.main);

        initViews();

        messageManager = new AnalyticsTracker(MainActivity.this, getResources().getBoolean(R.bool.update_tracking), false);
        // The input field's visibility here still comes from the layout, because the status checks
        // only run later, in onResume.
        if (inputField.getVisibility() == View.VISIBLE) inputField.requestFocus();

        // The null check comes first because the extra is absent when the activity is launched
        // normally. The match with "settings" ignores case.
        if(from != null && from.equalsIgnoreCase("settings")){
            handleSettingsReturn();
        }
    }

    private void initViews() {
        enabledInputMethods = new ArrayList<>();
        // Constructing AppPrefs also points its static preference fields at this activity's
        // Context.
        prefs = new AppPrefs(this);
        panel = findViewById(R.id.panel);
        panelImage = findViewById(R.id.panel_image);
        inputField = findViewById(R.id.input_field);
        handler = new Handler();
        getWindowManager().getDefaultDisplay();
        facebookLayout = findViewById(R.id.facebook_page_layout);
        aboutLayout = findViewById(R.id.about_layout);
        shareLayout = findViewById(R.id.share_layout);
        settingsLayout = findViewById(R.id.settings_layout);
        typingHint = findViewById(R.id.typing_hint);



        pickerButton = findViewById(R.id.bottom_button);
        enableLayout = findViewById(R.id.enable_layout);
        selectLayout = findViewById(R.id.select_layout);
        typingLayout = findViewById(R.id.typing_layout);
        enableTitle = findViewById(R.id.enable_title);
        selectTitle = findViewById(R.id.select_title);
        typingTitle = findViewById(R.id.typing_title);
        instructionText = findViewById(R.id.instruction_text);
        instructionSubtext = findViewById(R.id.instruction_subtext);
        enableIcon = findViewById(R.id.enable_icon);

        // The enable row starts as an empty tickbox until updateStatus decides the real state.
        enableIcon.setImageDrawable(getResources().getDrawable(R.drawable.tickbox));
        selectIcon = findViewById(R.id.select_icon);
        typingIcon = findViewById(R.id.typing_icon);
        extraIcon = findViewById(R.id.extra_icon);

        enableLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        typingLayout.setOnClickListener(this);
        // The settings row gets its own listener, so onClick has no case for it.
        settingsLayout.setOnClickListener(new SettingsLauncher(MainActivity.this));

        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        // Picks the hint size by density bucket. For example, densityDpi 400 falls in (320, 480]
        // and gives 18. Densities above 640 match no branch, so the text keeps its layout size.
        // setTextSize with a plain number uses sp units.
        int dens = displaymetrics.densityDpi;

        // ldpi
        if (dens <= 120)
            typingHint.setTextSize(14);

            // mdpi Screen Density 160
        else if (dens > 120 && dens <= 160)
            typingHint.setTextSize(15);

            // hdpi Screen Density 240
        else if (dens > 160 && dens <= 240)
            typingHint.setTextSize(16);

            // xhdpi Screen Density 320
        else if (dens > 240 && dens <= 320)
            typingHint.setTextSize(17);

            // xxhdpi Screen Density 480
        else if (dens > 320 && dens <= 480)
            typingHint.setTextSize(18);

            // xxxhdpi Screen Density 640
        else if (dens > 480 && dens <= 640)
            typingHint.setTextSize(19);



        pickerButton.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the setup state each time the screen returns, for example after the user comes
        // back from the system input settings.
        updateStatus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes only after a picker interaction. Ordinary focus changes are ignored so the UI
        // is not recomputed needlessly.
        if (hasFocus && pickerPending) {
            updateStatus();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The settings row is not listed because it uses SettingsLauncher.
        switch (view.getId()) {
            case R.id.facebook_page_layout:
                openFacebookPage();
                break;
            case R.id.share_layout:
                shareApp(this,"Easy Bangla Keyboard");
                break;
            case R.id.about_layout:
                openAboutUs();
                break;
            case R.id.enable_layout:
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                // Request code 0 is not examined in onActivityResult. The state is refreshed when
                // onResume runs on return.
                startActivityForResult(intent, 0);
                Toast.makeText(this, "Please enable Easy Bangla Keyboard and press back", Toast.LENGTH_LONG).show();
                break;
            case R.id.select_layout:
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showInputMethodPicker();

                // Arms the refresh in onWindowFocusChanged for when the picker closes.
                pickerPending = true;
                break;
            case R.id.typing_layout:
                // Moves to typing mode directly. This row is clickable only after
                // updateInputMethodState has enabled it.
                showTypingMode();
                break;
            case R.id.bottom_button:
                InputMethodManager imm2 = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Shows the same picker as the select row, so the user can switch keyboards while
                // in typing mode.
                imm2.showInputMethodPicker();

                pickerPending = true;
                break;

        }
    }

    /**
     * Scans the enabled input methods in order. Every entry before this app's package runs the
     * not-enabled branch, and the first match overrides that UI and stops the loop. For example,
     * with [A, this app, B], A marks the enable step open, this app then marks it done and calls
     * updateInputMethodState, and B is never examined. With an empty list, nothing changes and the
     * previous UI stays.
     */
    private void updateStatus() {
        panelImage.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        InputMethodManager mngr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        enabledInputMethods = mngr.getEnabledInputMethodList();
        for (int i = 0; i < enabledInputMethods.size(); i++) {
            InputMethodInfo method = enabledInputMethods.get(i);
            String methodName = method.getPackageName();
            // A substring match, so any package name that contains this app's package name also
            // counts as a match.
            if (methodName.contains(this.getPackageName())) {
                // Easy Bangla Keyboard is enabled; check whether it is selected
                typingHint.setVisibility(View.GONE);
                inputField.setVisibility(View.GONE);
                pickerButton.setVisibility(View.GONE);
                instructionText.setVisibility(View.VISIBLE);
                instructionSubtext.setVisibility(View.VISIBLE);
                enableIcon.setImageDrawable(null);
                enableLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_disabled_background));
                enableLayout.setEnabled(false);
                enableIcon.setImageDrawable(getResources().getDrawable(R.drawable.tick));
                enableTitle.setTextColor(getResources().getColor(R.color.list_view_item_text_disabled));
                selectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_enabled_background));
                selectLayout.setEnabled(true);
                selectIcon.setImageDrawable(getResources().getDrawable(R.drawable.tickbox));
                selectTitle.setTextColor(getResources().getColor(android.R.color.black));
                // Hands the select and typing rows over to the default-input-method check.
                updateInputMethodState();
                break;
            } else {
                // This entry is not Easy Bangla Keyboard: show it as not enabled
                typingHint.setVisibility(View.GONE);
                inputField.setVisibility(View.GONE);
                pickerButton.setVisibility(View.GONE);
                instructionText.setVisibility(View.VISIBLE);
                instructionSubtext.setVisibility(View.VISIBLE);
                enableLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_enabled_background));
                enableLayout.setEnabled(true);
                enableIcon.setImageDrawable(getResources().getDrawable(R.drawable.tickbox));
                enableTitle.setTextColor(getResources().getColor(android.R.color.black));
                selectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_disabled_background));
                selectLayout.setEnabled(false);
                selectIcon.setImageDrawable(null);
                selectTitle.setTextColor(getResources().getColor(R.color.list_view_item_text_disabled));
                // Resets the select and typing rows as well, so only the enable step stays
                // clickable.
                selectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_disabled_background));
                typingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_disabled_background));
                typingLayout.setEnabled(false);
                typingIcon.setImageDrawable(null);
                typingTitle.setTextColor(getResources().getColor(R.color.list_view_item_text_disabled));
            }
        }
    }

    private void updateInputMethodState() {
        panelImage.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        defaultInputMethod = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The setting holds "package/service", for example "com.tornetor.easybangla/.Ime",
        // so part 0 is the package compared below.
        defaultInputMethodParts = defaultInputMethod.split("/");
        // If the setting's package part differs from this app's package, another keyboard is the
        // current default.
        if (!this.getPackageName().equals(defaultInputMethodParts[0])) {
            // Easy Bangla Keyboard is Enabled but not Selected
            prefs.setFinalChecker(false);
            instructionText.setVisibility(View.VISIBLE);
            instructionSubtext.setVisibility(View.VISIBLE);
            typingHint.setVisibility(View.GONE);
            pickerButton.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the field it serves is hidden.
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            inputField.setVisibility(View.GONE);
            selectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_enabled_background));
            selectLayout.setEnabled(true);
            selectIcon.setImageDrawable(getResources().getDrawable(R.drawable.tickbox));
            selectTitle.setTextColor(getResources().getColor(android.R.color.black));
            typingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_disabled_background));
            typingLayout.setEnabled(false);
            typingIcon.setImageDrawable(null);
            typingTitle.setTextColor(getResources().getColor(R.color.list_view_item_text_disabled));

        } else {
            // Easy Bangla Keyboard is Enabled and Selected
            instructionText.setVisibility(View.VISIBLE);
            instructionSubtext.setVisibility(View.VISIBLE);
            // Returns to typing mode on later visits once the user has reached it before.
            if (prefs.isFinalChecker()) {
                showTypingMode();
            }
            // An exception while getting the helper or opening the hint is printed and skipped, so
            // the row updates below still run.
            try {
                inputHelper = InputMethodHelper.getInstance();
                // Runs once per activity instance. showSelectHint applies the process-wide gate on
                // top of this.
                if (firstRun) {
                    firstRun = false;
                    showSelectHint();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Marks the select step done and opens the typing step.
            selectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_disabled_background));
            selectLayout.setEnabled(false);
            selectIcon.setImageDrawable(getResources().getDrawable(R.drawable.tick));
            selectTitle.setTextColor(getResources().getColor(R.color.list_view_item_text_disabled));
            typingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_row_enabled_background));
            typingLayout.setEnabled(true);
            typingIcon.setImageDrawable(getResources().getDrawable(R.drawable.tickbox));
            typingTitle.setTextColor(getResources().getColor(android.R.color.black));

        }
        // Clearing the flag here stops later focus changes from refreshing until the picker is
        // shown again.
        pickerPending = false;

    }

    private void showTypingMode() {
        // Persisting the flag lets updateInputMethodState restore typing mode on later visits
        // while the keyboard stays the default.
        prefs.setFinalChecker(true);
        instructionText.setVisibility(View.GONE);
        instructionSubtext.setVisibility(View.GONE);
        panelImage.setVisibility(View.GONE);
        panel.setVisibility(View.GONE);
        typingHint.setVisibility(View.VISIBLE);
        inputField.setVisibility(View.VISIBLE);
        pickerButton.setVisibility(View.VISIBLE);
        // Focus on the field lets the user type with the newly selected keyboard at once.
        inputField.requestFocus();

    }

    private void handleSettingsReturn() {
    }


    private void openAboutUs(){
        Intent launchIntent = new Intent(MainActivity.this, Aboutus.class);
        startActivity(launchIntent);
    }

    /**
     * Returns false only when the package manager throws NameNotFoundException for the name, and
     * true otherwise.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    private void openFacebookPage() {
        final String FacebookPageURL = "https://www.facebook.com/examplepage";
        isPackageInstalled(this, "com.facebook.katana");
        Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW);
        // A new task is requested so the page opens as its own task.
        facebookAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        facebookAppIntent.setData(Uri.parse("fb://page/000000000000000"));
        try {
            startActivity(facebookAppIntent);
        } catch(ActivityNotFoundException e) {
            // Facebook app missing: open the page in a browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.setData(Uri.parse(FacebookPageURL));

            startActivity(browserIntent);
        }
    }


    /**
     * Does nothing when a file already exists at outPath. Failures are logged under the tag "tag"
     * and not rethrown, so the caller goes on either way.
     */
    public static void copyAssetToFile(final Context context, final String assetName, final String outPath)
    {
        File file = new File(outPath);
        if (!file.exists())
        {
            AssetManager assetManager = context.getAssets();
            try {
                assetManager.list("");
            } catch (IOException e) {
                Log.e("tag", e.getMessage() + " " + assetName);
            }
            try
            {
                // Opens the asset by the same name that is used for the output file.
                InputStream in = assetManager.open(assetName);
                // MODE_PRIVATE truncates any existing file with this name in the
                // app's files directory.
                FileOutputStream out = context.openFileOutput(outPath, Context.MODE_PRIVATE);
                // The stream is copied fully before the streams are closed and the output is
                // flushed.
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            }
            catch (Exception e)
            {
                Log.e("tag", e.getMessage());
            }
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        // Writes only the bytes each read returned. For example, a 2500-byte stream is written as
        // 1024, 1024 and 452 bytes. The loop stops when read returns -1. Neither stream is closed
        // here; the caller closes them.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0 ,read);
        }
    }

    public static PackageInfo getAppPackageInfo(Context context)
    {
        // Stays null if the package manager throws NameNotFoundException for the app's own
        // package.
        PackageInfo pi = null;
        try
        {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return pi;
    }
    private void shareApp(Context context,String appName)
    {
        PackageInfo appPackageInfo = getAppPackageInfo(context);
        getApplicationInfo();
        // With "Easy Bangla Keyboard", this gives "Easy_Bangla_Keyboard.jpg", which serves as both
        // the asset name and the output file name.
        appName = appName.replace(" ", "_");
        String name = appName + ".jpg";
        String attachPath = name;
        // The image is copied out of the assets so it can be shared as a file through the provider
        // URI below.
        copyAssetToFile(context, name, attachPath);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/html");
        // A single empty address, so the mail client opens with no recipient filled in.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
        intent.putExtra(Intent.EXTRA_SUBJECT, "Easy Bangla Keyboard for Android");

        Uri attach = Uri.parse("content://" + PrivateFileProvider.AUTHORITY + "/" + attachPath);

        intent.putExtra(Intent.EXTRA_STREAM, attach);
        // The store link is built from the installed package's name.
        String storeLinkHtml = "<p><a href='https://play.google.com/store/apps/details?id=" + appPackageInfo.packageName + "'>Easy Bangla Keyboard</a> for Android</p>";
        String introHtml = "<p>Check out this application on the Google Play Store</p>";
        // Html.fromHtml turns the two paragraphs into styled text for apps that render it.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(introHtml + storeLinkHtml));
        try
        {
            // The chooser lets the user pick any app that accepts the send intent. The catch
            // covers the case where no app is found.
            context.startActivity(Intent.createChooser(intent, "Send mail..."));
        }
        catch (android.content.ActivityNotFoundException ex)
        {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }

    private void showSelectHint() {
        // The static flag is cleared before launching, so even a failed launch is not retried
        // while the process lives.
        if (selectHintPending){
            selectHintPending = false;
        // Builds the language-selection intent from the helper's input method id. The flags start
        // a new task, reset it if needed, and clear any activities above the target.
        Intent settingsIntent = IntentHelper.createLanguageSelectionIntent(inputHelper.getInputMethodId(),
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(settingsIntent);
            // The toast shows over the language screen and tells the user which languages to turn
            // on.
            Toast.makeText(this, "Select both English and Bangla", Toast.LENGTH_LONG).show();

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is handled here; the result of the input settings screen is picked up through
        // onResume.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
