/*
 * Onboarding screen that asks the user to pick this keyboard. onCreate requests a Firebase
 * instance-id token in the background. It starts KeyboardDashboard and finishes when this package
 * already owns the default input method. Then it plays a staged entrance animation followed by an
 * endless pulse of the select button. The button opens the system input method picker. When window
 * focus returns, a delayed check of the default input method opens the dashboard once this
 * keyboard is chosen. Quick taps on the app name are counted.
 */
package com.android.inputmethodcommon;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tornetor.easybangla.R;

public class KeyboardSelectActivity extends AppCompatActivity {

    ImageView phoneImage;
    TextView appNameText, messageText;
    Button selectButton;
    ObjectAnimator appNameFadeAnimator, messageFadeAnimator, buttonFadeAnimator,buttonScaleXAnimator,buttonScaleYAnimator,phoneSlideAnimator;
    InputMethodManager inputMethodManager;

    /**
     * Token text formatted through a string resource once the instance-id task succeeds. It stays
     * null until then, and on failure.
     */
    String pushToken;

    private String defaultInputMethod;
    private String defaultInputMethodParts[];

    /**
     * Set by the select button. While it is true, every regained window focus schedules the
     * default-keyboard check.
     */
    Boolean awaitingImeSelection = false;
    /**
     * Time of the first tap in the current sequence, or 0 before any tap.
     */
    private long lastTapTime=0;
    private int tapCount = 0;


    /**
     * Builds the animators but starts none; onCreate plays them as a set. It must follow
     * bindViews, since every animator targets a bound view.
     */
    private void setupAnimations() {

        // The end value is read from the image now, before its translation is set to -300 further
        // down. The slide therefore drops from 300 px above back to the layout position, e.g. from
        // -300 to 0.
        phoneSlideAnimator = ObjectAnimator.ofFloat(phoneImage,"translationY",-300f,phoneImage.getTranslationY());
        phoneSlideAnimator.setDuration(1000);
        phoneSlideAnimator.setInterpolator(new BounceInterpolator());


        appNameFadeAnimator = ObjectAnimator.ofFloat(appNameText,"alpha",0f,1f);
        // The start delays stagger the entrance. With the set's own 300 ms delay, the phone starts
        // at 300 ms, the name at 650, the message at 850 and the button at 1100. The set ends when
        // the button fade finishes at 1900 ms.
        appNameFadeAnimator.setStartDelay(350);
        appNameFadeAnimator.setDuration(800);
        appNameFadeAnimator.setInterpolator(new DecelerateInterpolator());

        messageFadeAnimator = ObjectAnimator.ofFloat(messageText,"alpha",0,1f);
        messageFadeAnimator.setStartDelay(550);
        messageFadeAnimator.setDuration(800);
        messageFadeAnimator.setInterpolator(new DecelerateInterpolator());

        buttonFadeAnimator = ObjectAnimator.ofFloat(selectButton,"alpha",0,1f);
        buttonFadeAnimator.setStartDelay(800);
        buttonFadeAnimator.setDuration(800);
        buttonFadeAnimator.setInterpolator(new LinearInterpolator());
        // The pulse shrinks the button to 97 percent and back. With REVERSE and INFINITE repeats,
        // each 1000 ms half undoes the one before.
        buttonScaleXAnimator = ObjectAnimator.ofFloat(selectButton,"scaleX",1f,0.97f);
        buttonScaleYAnimator = ObjectAnimator.ofFloat(selectButton,"scaleY",1f,0.97f);

        buttonScaleXAnimator.setDuration(1000);
        buttonScaleYAnimator.setDuration(1000);

        buttonScaleXAnimator.setInterpolator(new LinearInterpolator());
        buttonScaleYAnimator.setInterpolator(new LinearInterpolator());

        buttonScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        buttonScaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);

        buttonScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        buttonScaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // Views are put in their starting state now so nothing shows at full size or opacity
        // before the set's delay ends.
        phoneImage.setTranslationY(-300);
        appNameText.setAlpha(0);
        messageText.setAlpha(0);
        selectButton.setAlpha(0);
    }

    private void bindViews(){
        phoneImage = (ImageView)findViewById(R.id.img_phone3);
        appNameText = (TextView)findViewById(R.id.txt_appName);
        messageText = (TextView)findViewById(R.id.txt_message);
        selectButton = (Button)findViewById(R.id.btn_select);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag must be set before the picker takes focus, since the check runs when
                // focus returns.
                awaitingImeSelection = true;
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showInputMethodPicker();


            }
        });

        appNameText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is counted and consumed; every other action returns false.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    long tapTime = System.currentTimeMillis();
                    // For example, taps at 0, 1000 and 2500 ms count 1, 2 and 3. A tap at 3500 ms
                    // is more than 3000 ms after the sequence's first tap, so the count restarts
                    // at 1. The window is measured from the first tap, since lastTapTime changes
                    // only on a restart.
                    if (lastTapTime == 0 || (tapTime - lastTapTime) > 3000){
                        // Restart sequence if last tap was more than 3 seconds ago
                        lastTapTime = tapTime;
                        tapCount = 1;
                    }
                    else {
                        tapCount++;
                    }


                    return true;
                }
                return false;
            }
        });
    }

    /**
     * True when the package part of the default input method setting equals this app's package; an
     * unset setting is no match.
     */
    private boolean isDefaultImeSelected(){

        defaultInputMethod = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // For example, "pkg.name/.Service" splits into "pkg.name" and ".Service". The empty string
        // splits into one empty part, so index 0 always exists.
        defaultInputMethodParts = (defaultInputMethod == null ? "" : defaultInputMethod).split("/");

        if (getPackageName().equals(defaultInputMethodParts[0])) {

            return true;
        }

        return false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_keyboard_select);

        // The token request is asynchronous. The listener runs later and only stores pushToken; on
        // failure it logs and returns.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {

                if (!task.isSuccessful()) {
                    Log.e("QWSA", "getInstanceId failed", task.getException());
                    return;
                }

                // Get the instance id token
                String token = task.getResult().getToken();

                pushToken = getString(R.string.msg_token_fmt, token);
            }
        });


        // finish does not end onCreate, so the views and animations below are still set up for a
        // screen that is closing.
        if (isDefaultImeSelected()){

            Intent openDashboardIntent = new Intent(KeyboardSelectActivity.this, KeyboardDashboard.class);
            startActivity(openDashboardIntent);
            finish();
        }

        bindViews();

        setupAnimations();


        AnimatorSet viewsFirstStepAnimatorSet = new AnimatorSet();
        viewsFirstStepAnimatorSet.playTogether(phoneSlideAnimator,
                appNameFadeAnimator,messageFadeAnimator,buttonFadeAnimator);

        viewsFirstStepAnimatorSet.setStartDelay(300);
        viewsFirstStepAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Both pulse animators repeat forever, so this set never reaches its end; onDestroy
                // stops them, and a screen already destroyed starts none.
                if (isDestroyed()) {
                    return;
                }
                AnimatorSet pulseSet = new AnimatorSet();
                pulseSet.playTogether(buttonScaleXAnimator,buttonScaleYAnimator);
                pulseSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        viewsFirstStepAnimatorSet.start();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The same delayed check as on the dashboard, with the outcome reversed. A match opens the
        // dashboard and closes this screen; no match keeps the flag set for the next focus gain.
        if (hasFocus &&  awaitingImeSelection){

            final Handler handler = new Handler();
            // The 500 ms delay runs on a handler bound to this thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // open the dashboard once this keyboard was picked
                    defaultInputMethod = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD);
                    defaultInputMethodParts = (defaultInputMethod == null ? "" : defaultInputMethod).split("/");

                    if (getPackageName().equals(defaultInputMethodParts[0])) {

                        Intent openDashboardIntent = new Intent(KeyboardSelectActivity.this, KeyboardDashboard.class);
                        startActivity(openDashboardIntent);
                        awaitingImeSelection = false;
                        finish();
                    }
                }
            }, 500);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The button pulse repeats forever, so it is stopped with the screen.
        buttonScaleXAnimator.cancel();
        buttonScaleYAnimator.cancel();
    }
}
