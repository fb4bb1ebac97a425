/*
 * Shows a splash screen for three seconds, then starts KeyboardStartActivity, passing any cmd, url
 * and url2 extras through DeepLinkIntentBuilder, and finishes. A BillingHelper is created only if
 * AppPrefs doesn't already record ads as removed. Its callbacks, together with onResume, keep the
 * stored remove_ads purchase state in step and set the state-changed flag when the stored value
 * flips.
 */
package com.android.inputmethodcommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.inputmethod.latin.LatinIME;
import com.tornetor.easybangla.R;
import com.zenlator.easypayas.BillingHelper;

public class SplashActivity extends AppCompatActivity implements BillingHelper.BillingListener
{
    private AppPrefs appPrefs;
    private String removeAdsSku = "remove_ads";
    private BillingHelper billingHelper;
    /**
     * Holds the single pending delayed launch; clearing it in launchFromIntent and onDestroy
     * prevents a second launch, or a launch after the activity is gone.
     */
    private final Handler launchHandler = new Handler();

    @Override
    public void onPurchased(Boolean purchased) {
        if(!appPrefs.isAdsRemoved()){
            appPrefs.setAdsRemoved(true);
            appPrefs.setAdsStateChanged(true);
        }
    }

    @Override
    public void onBillingError(int responseCode, Throwable error) {

    }

    @Override
    public void onPurchaseHistoryRestored() {
        if(billingHelper.isPurchased(removeAdsSku,"")){
            appPrefs.setAdsRemoved(true);

        }
    }

    /**
     * This is the only callback that also sets LatinIME.adsRemoved; its not-purchased branch
     * clears the pref without setting the changed flag.
     */
    @Override
    public void onBillingReady() {
        if(billingHelper.isPurchased(removeAdsSku,"")){
            LatinIME.adsRemoved = true;
            if(!appPrefs.isAdsRemoved()){
                appPrefs.setAdsRemoved(true);
                appPrefs.setAdsStateChanged(true);
            }
        }else{
            appPrefs.setAdsRemoved(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appPrefs = new AppPrefs(this);
        removeAdsSku = "remove_ads";
        // If ads are already recorded as removed, no helper is created, so billingHelper stays
        // null and onResume and onDestroy check for that.
        if (!appPrefs.isAdsRemoved()) {

            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            billingHelper = new BillingHelper(base64EncodedPublicKey,
                    removeAdsSku, this, this, false);
        }
        launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchFromIntent();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        launchHandler.removeCallbacksAndMessages(null);
        if(billingHelper != null){
            billingHelper.release();
        }
    }

    /**
     * setIntent makes getIntent return the new intent, so its extras are the ones forwarded, and
     * the launch happens at once instead of after the delay.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        launchFromIntent();
    }

    /**
     * Reconciles the pref with the helper in both directions and sets the changed flag only on a
     * real flip; for example, pref true with no purchase found gives pref false and changed true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(billingHelper != null){
            boolean isPremium = billingHelper.isPurchased(removeAdsSku,"");
            if(isPremium){
                if(!appPrefs.isAdsRemoved()){
                    appPrefs.setAdsRemoved(true);
                    appPrefs.setAdsStateChanged(true);
                }
            }else{
                if(appPrefs.isAdsRemoved()){
                    appPrefs.setAdsRemoved(false);
                    appPrefs.setAdsStateChanged(true);
                }
            }
        }

    }
    public void launchFromIntent(){
        // Launches once, whether the delay ran out or a new intent came first.
        launchHandler.removeCallbacksAndMessages(null);
        Intent mainIntent;
        // Any extras at all take this branch: cmd, url and url2 each become their trimmed string
        // form, or empty if absent, so extras {cmd: " open "} give cmd "open" and empty links.
        if (getIntent().getExtras() != null) {
            Object cmdObj = getIntent().getExtras().get("cmd");
            Object urlObj = getIntent().getExtras().get("url");
            Object url2Obj = getIntent().getExtras().get("url2");
            String cmd="",url="",url2="";
            if(cmdObj != null){
                cmd = cmdObj.toString().trim();
            }
            if(urlObj != null){
                url = urlObj.toString().trim();
            }
            if(url2Obj != null){
                url2 = url2Obj.toString().trim();
            }
            Log.e("FMS","-cmdObj: "+cmd+" -urlObj: "+url+" -url2Obj: "+url2);
            mainIntent = new Intent(this, KeyboardStartActivity.class);
            mainIntent = new DeepLinkIntentBuilder().buildIntent(mainIntent,cmd,url,url2,this);
            // A failed start only shows a toast, and the activity finishes either way.
            try {
                startActivity(mainIntent);
            }catch (ActivityNotFoundException e){
                Toast.makeText(SplashActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
            finish();
        }else{
            try {
                startActivity(new Intent(this, KeyboardStartActivity.class));
            }catch (ActivityNotFoundException e){
                Toast.makeText(SplashActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }
}
