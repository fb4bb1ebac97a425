/*
 * Shows an about screen with a script-driven canvas animation in a transparent web view, the app's
 * version name and code in a label, and an image that closes the screen when tapped. All work
 * happens in onCreate. The two string fields only hold the looked-up version values for building
 * the label.
 */
package com.android.inputmethodcommon;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornetor.easybangla.R;

public class Aboutus extends Activity {

    private TextView  versionText;
    private ImageView aboutImage;
    String versionName ;
    String versionCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.about_screen);

        // animated falling-characters background
        WebView wv = (WebView) findViewById(R.id.webView);
        // The web view draws no background of its own, so what shows is the page, whose body
        // paints black.
        wv.setBackgroundColor(Color.TRANSPARENT);
        WebSettings ws = wv.getSettings();
        // The whole animation runs in page script, so without JavaScript only the canvas fallback
        // text would appear.
        ws.setJavaScriptEnabled(true);
        // The page sizes a canvas to the window and, every 33 ms, dims it with a translucent black
        // fill. It then draws one random character per column, with columns 30 px apart. Each
        // column's position advances every frame and is reset to 0 once it passes a random limit.
        // The drawing code starts from a jQuery ready handler, and jQuery is loaded from a remote
        // script URL.
        String data = "<html><head> <meta charset='utf-8'> <title>Easy Urdu</title></head> <body> <div align='center'> <h3></h3> <canvas id='q'" +
                " width='100%' height='100%'>Easy Urdu</canvas><br/><br/> </div> <style>body {margin:0;padding:0;overflow: hidden;background-color: black;}" +
                "</style><script src='https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js' type='text/javascript'></script><script>" +
                "$(document).ready(function(){var s=window.screen;var width = (window.innerWidth > 0) ? window.innerWidth : screen.width;var height = " +
                "window.innerHeight;var yPositions = Array(300).join(0).split('');var ctx=q.getContext('2d');ctx.canvas.width = window.innerWidth;" +
                "ctx.canvas.height = window.innerHeight;var draw = function () { ctx.fillStyle='rgba(0,0,0,.1)'; ctx.fillRect(0,0,width,height); " +
                "ctx.fillStyle='#990000'; ctx.font = '30pt Tahoma'; yPositions.map(function(y, index){ text = " +
                "String.fromCharCode(2437+Math.random()*33); x = (index * 30)+10; q.getContext('2d').fillText(text, x, y); if(y > 300 + " +
                "Math.random()*2437) { yPositions[index]=0; } else { yPositions[index] = y + 30; } });};RunMatrix();function RunMatrix()" +
                "{if(typeof Game_Interval != 'undefined') clearInterval(Game_Interval); Game_Interval = setInterval(draw, 33);}function " +
                "StopMatrix(){clearInterval(Game_Interval);}})</script></body></html>";
        wv.loadDataWithBaseURL("file://android_asset/", data, "text/html", "utf-8", null);


        aboutImage = (ImageView) findViewById(R.id.aboutImage);
        versionText = (TextView)findViewById(R.id.textView);

        try {
            // Both values come from the same package-info lookup, and the code is turned into text
            // for the label. If the lookup throws NameNotFoundException, the empty catch lets
            // onCreate go on with the fields as they were.
            versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            versionCode = Integer.toString(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);

        }
        catch(PackageManager.NameNotFoundException e)
        {

        }
        // For example, versionName "2.1" and code 15 give "V2.1 (15)". bringToFront then moves the
        // label above its sibling views so it stays visible.
        versionText.setText("V"+versionName+" ("+versionCode+")");
        versionText.bringToFront();

        aboutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish closes only this screen, returning to whatever started it.
                finish();

            }
        });


    }
}
