/*
 * Decides where the payment flow goes next. When both saved values PDU and PDP are non-empty, it
 * skips its own buttons and goes straight on. Otherwise it waits for one of two buttons. Every
 * route goes through openNext, which carries the purchase id forward and finishes this screen.
 */
package com.zenlator.easypayas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Entry of the payment flow for an ApplicationPurchaseID: with saved credentials it goes on to
 * LoginActivity (which logs in by itself), else the user chooses to log in or to sign up.
 */
public class AddAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_account);

        AppPreferences preferences = new AppPreferences(this);
        // AppPreferences returns "" for a missing key, so an absent value and an empty one are
        // treated alike. The early return leaves the buttons unwired on a screen that is already
        // finishing.
        if (!preferences.getString("PDU").equals("") && !preferences.getString("PDP").equals("")) {
            openNext(LoginActivity.class);
            return;
        }

        Button login = (Button) findViewById(R.id.buttonLogin);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNext(LoginActivity.class);
            }
        });

        Button signup = (Button) findViewById(R.id.buttonSignup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNext(SignupActivity.class);
            }
        });
    }

    private void openNext(Class<?> next) {
        Intent i = new Intent(this, next);
        // Only this one extra is copied to the next screen; any other extras of the incoming
        // intent are dropped.
        i.putExtra("ApplicationPurchaseID", getIntent().getExtras().getString("ApplicationPurchaseID"));
        startActivity(i);
        // Finishing takes this screen off the back stack, so Back from the login or signup screen
        // does not return here.
        finish();
    }
}
