/*
 * Onboarding screen that plays an animated path intro, then drops two phone images in, fades in
 * the welcome image and the enable button, and then pulses the button forever. The button opens
 * the system input method settings. Every time the activity resumes, it checks whether an input
 * method from this app's package is enabled; if one is, it hands over to KeyboardSelectActivity
 * and closes. startAnimations only builds the animators into fields, and listeners set up in
 * onCreate start them later, so it must run after initViews and before those listeners fire.
 */
package com.android.inputmethodcommon;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tornetor.easybangla.R;

import java.util.List;

public class KeyboardStartActivity extends AppCompatActivity {
    ImageView phoneOneImage, phoneTwoImage, welcomeImage;
    Button enableButton;

    ObjectAnimator phoneOneAnimator, phoneTwoAnimator, welcomeFadeAnimator, enableButtonFadeAnimator, enableButtonScaleXAnimator, enableButtonScaleYAnimator;

    private List<InputMethodInfo> enabledInputMethods;

    private void initViews() {
        phoneOneImage = findViewById(R.id.img_phone1);
        phoneTwoImage = findViewById(R.id.img_phone2);
        welcomeImage = findViewById(R.id.img_welcome);
        enableButton = findViewById(R.id.btn_enable);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled check is in onResume, which runs again when the user backs out of
                // the settings screen.
                startActivityForResult(new Intent().setAction(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                Toast.makeText(KeyboardStartActivity.this, "Please enable Bangla Keyboard and press back", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void startAnimations() {

        // The end value is the view's resting translation, read here before the view is moved
        // off-screen further down; doing the move first would make the start and end values both
        // the off-screen offset.
        phoneOneAnimator = ObjectAnimator.ofFloat(phoneOneImage, "translationY", dpToPx(-500), phoneOneImage.getTranslationY());
        phoneOneAnimator.setInterpolator(new OvershootInterpolator());
        phoneOneAnimator.setDuration(800);

        phoneTwoAnimator = ObjectAnimator.ofFloat(phoneTwoImage, "translationY", dpToPx(-500), phoneTwoImage.getTranslationY());
        phoneTwoAnimator.setInterpolator(new OvershootInterpolator());
        phoneTwoAnimator.setDuration(800);
        // Delays count from the start of the shared set: phone two lands 500 ms after phone one,
        // the welcome image fades in at 1100 ms and the button at 1400 ms, so the set ends at 2200
        // ms (1400 + 800), which is when the pulse starts.
        phoneTwoAnimator.setStartDelay(500);

        welcomeFadeAnimator = ObjectAnimator.ofFloat(welcomeImage, "alpha", 0, 1);
        welcomeFadeAnimator.setStartDelay(1100);
        welcomeFadeAnimator.setDuration(700);
        welcomeFadeAnimator.setInterpolator(new LinearInterpolator());


        enableButtonFadeAnimator = ObjectAnimator.ofFloat(enableButton, "alpha", 0, 1);
        enableButtonFadeAnimator.setStartDelay(1400);
        enableButtonFadeAnimator.setDuration(800);
        enableButtonFadeAnimator.setInterpolator(new LinearInterpolator());

        // Each axis shrinks to 97 percent over 1000 ms, and REVERSE with INFINITE grows it back
        // over the next 1000 ms, giving a two-second pulse that never stops.
        enableButtonScaleXAnimator = ObjectAnimator.ofFloat(enableButton, "scaleX", 1f, 0.97f);
        enableButtonScaleYAnimator = ObjectAnimator.ofFloat(enableButton, "scaleY", 1f, 0.97f);
        enableButtonScaleXAnimator.setDuration(1000);
        enableButtonScaleYAnimator.setDuration(1000);
        enableButtonScaleXAnimator.setInterpolator(new LinearInterpolator());
        enableButtonScaleYAnimator.setInterpolator(new LinearInterpolator());
        enableButtonScaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        enableButtonScaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        enableButtonScaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        enableButtonScaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        phoneOneImage.setTranslationY(dpToPx(-500));
        phoneTwoImage.setTranslationY(dpToPx(-500));
        welcomeImage.setAlpha(0f);
        enableButton.setAlpha(0);


    }

    /**
     * Scales by display density, adds 0.5 and truncates: at density 2.0, 10 dp gives 20.5 and so
     * 20 px, while -500 dp gives -999.5, which truncates toward zero to -999.
     */
    public int dpToPx(int dpValue) {
        Context context = getApplicationContext();
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come before setContentView, since window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_keyboard_start);

        initViews();
        startAnimations();
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet pulseSet = new AnimatorSet();
                pulseSet.playTogether(enableButtonScaleXAnimator, enableButtonScaleYAnimator);
                pulseSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(phoneOneAnimator, phoneTwoAnimator, welcomeFadeAnimator, enableButtonFadeAnimator);


        AnimatedPathView pathView = findViewById(R.id.mPath_view);
        // The end of the path intro triggers everything else: it makes the phones and the button
        // visible and starts the drop-and-fade set.
        pathView.setOnAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                phoneOneImage.setVisibility(View.VISIBLE);
                phoneTwoImage.setVisibility(View.VISIBLE);
                enableButton.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        });

        try {
            // Blocks the calling thread for 200 ms first; if the sleep is interrupted,
            // startAnimation is skipped, so the reveal listener never runs.
            Thread.sleep(200);
            pathView.startAnimation();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        enabledInputMethods = im.getEnabledInputMethodList();
        // With contains, any enabled input method whose package name includes this app's package
        // counts, and break keeps it to a single launch.
        for (int i = 0; i < enabledInputMethods.size(); i++) {
            InputMethodInfo inputMethodInfo = enabledInputMethods.get(i);
            if (inputMethodInfo.getPackageName().contains(getPackageName())) {
                Intent intent = new Intent(this, KeyboardSelectActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

}
