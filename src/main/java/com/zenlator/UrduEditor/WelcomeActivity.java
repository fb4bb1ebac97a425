/*
 * Shows the editor_welcome layout and, when the editor_start view is tapped, opens MainActivity on
 * top of it. The welcome screen is not finished, so Back from the editor returns to it.
 */
package com.zenlator.UrduEditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The photo editor's entry screen: says what the editor does and opens it.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_welcome);
        findViewById(R.id.editor_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            }
        });
    }
}
