/*
 * Runs the purchase screen for one item, named by the "ApplicationPurchaseID" extra. onCreate
 * sends the user to login when no stored "PDUT" value exists, or to the outlet-payment screen when
 * an earlier outlet order is still stored. Otherwise it wires the buttons and starts
 * CheckPurchaseTask, which asks the server whether the item is already bought and, if not, chains
 * to LoadProductTask. That task caches the product details in AppPreferences under keys prefixed
 * with the purchase id, and both payment requests later read the price and product id back from
 * those keys. Each AsyncTask runs one network method off the UI thread behind a non-cancelable
 * progress dialog, and those methods post their view changes and screen changes through
 * runOnUiThread.
 */
package com.zenlator.easypayas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseItemsActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Starts as the "Token" extra but is replaced in onCreate by the stored "PDUT" value when that
     * is non-empty; it is sent as the "token" parameter on every server call.
     */
    String token;
    /**
     * Sent to the server as the item identifier and used as the prefix of every per-item
     * preference key, e.g. "42_product_price" for id "42".
     */
    String purchaseId;
    String deviceId;
    /**
     * Set only by the Ok handler of the mobile account dialog, just before
     * MobileAccountPaymentTask is started, which then reads it.
     */
    String mobileAccountNo;

    AppPreferences appPreferences;

    TextView appNameView;
    TextView appPriceView;

    GoogleApiClient googleApiClient;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_purchase_items);

        appNameView = (TextView)findViewById(R.id.AppName);
        appPriceView = (TextView)findViewById(R.id.AppPrice);

        // getExtras() returns null when the launching intent carries no extras, so this screen
        // must always be started with the purchase id extra.
        token = getIntent().getExtras().getString("Token");
        purchaseId = getIntent().getExtras().getString("ApplicationPurchaseID");
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        appPreferences = new AppPreferences(this);
        String username = appPreferences.get("PDUT");

        // An empty stored value means not signed in. finish() does not return from this method, so
        // the code below still runs after the login screen is started.
        if( username.equals("") ){

            Intent i = new Intent(this,LoginActivity.class);
            i.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
            startActivity(i);
            this.finish();
        }else{
            token = username;
        }


        // Both keys are written only by requestOtcPayment, and both must be non-empty for a
        // pending outlet order to skip straight to the outlet screen.
        String purchaseID = appPreferences.get(purchaseId+"_PDTK");
        String otcOrderID = appPreferences.get(purchaseId+"_PDOI");

        if(!purchaseID.equals("") && !otcOrderID.equals(""))
        {

            Intent i = new Intent(this,EasyPaisaOTCActivity.class);
            i.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
            i.putExtra("Token",token);
            startActivity(i);
            this.finish();

        }

        Button buy = (Button)findViewById(R.id.Buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The branch depends on the exact display text of the outlet entry, so renaming
                // that spinner entry sends every choice to the mobile account dialog.
                Spinner spinner = (Spinner)findViewById(R.id.spinner);
                String item = spinner.getSelectedItem().toString();
                if( item.equals("Easy Paisa Outlet") ){
                    startOtcPayment();

                }else{
                    showMobileAccountDialog();
                }

            }
        });

        Button changeAccount = (Button)findViewById(R.id.ChangeAccount);
        changeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAccount();
            }
        });

        // Product details load only after this check reports the item as not bought, because
        // LoadProductTask is started from CheckPurchaseTask.onPostExecute.
        new CheckPurchaseTask().execute();


        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and reports unresolved failures to onConnectionFailed below.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Failures are ignored here; the client then stays disconnected, and changeAccount skips the
     * sign-out call.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    }



    /**
     * Clears the three stored account values, including the "PDUT" value that onCreate reads, so
     * the next purchase screen goes to login. Google sign-out happens only when the client is
     * connected.
     */
    public void changeAccount(){
        appPreferences.put("PDU", "");
        appPreferences.put("PDP", "");
        appPreferences.put("PDUT", "");

        if (googleApiClient.isConnected()) Auth.GoogleSignInApi.signOut(googleApiClient);

        Intent i = new Intent(this,AddAccountActivity.class);
        i.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
        startActivity(i);
        finish();
    }


    /**
     * Hands the current token and the purchase id to the outlet screen and closes this one. It is
     * called only after requestOtcPayment has stored the order values.
     */
    public void openOtcActivity(){

        Intent ii = new Intent(this,EasyPaisaOTCActivity.class);
        ii.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
        ii.putExtra("Token",token);
        startActivity(ii);
        finish();

    }

    /**
     * Ties a preference key to this device by hashing the device's ANDROID_ID, a dash and the key.
     * For example, an id of "abc" and a key of "42_PB" hash the string "abc-42_PB".
     */
    public String deviceHashKey(String key){

        String newkey = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        newkey += "-"+key;
        return md5Hex(newkey);

    }

    /**
     * Masking each byte with 0xFF stops negative bytes from sign-extending, and short results are
     * padded. For example, byte 0x0A gives "a", which becomes "0a", so a digest always yields 32
     * lowercase hex characters. getBytes uses the platform's default charset. When MD5 is
     * unavailable, an empty string is returned.
     */
    public String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update (message.getBytes());
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for(byte b: bytes){
                String hex = Integer.toHexString(b & 0xFF);
                while( hex.length() < 2 ){
                    hex = "0"+hex;
                }
                sb.append(hex);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private class CheckPurchaseTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(PurchaseItemsActivity.this);
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute only
         * after the background step ends, so the read sees the result.
         */
        Boolean purchased = false;
        @Override
        protected void onPreExecute() {
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            purchased = isPurchased();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // An exception thrown by dismiss is printed and ignored, so the branching below
                // still runs.
                progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();

            }

            // When the item is already bought, the screen simply closes; isPurchased has already
            // stored the purchase flags.
            if( purchased == false ){
                new LoadProductTask().execute();
            }else{
                finish();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * onPostExecute only closes the dialog, because loadProductDetails posts its own view updates.
     */
    private class LoadProductTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(PurchaseItemsActivity.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            loadProductDetails();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Reads the mobileAccountNo field, so that field must be set before execute; the only caller
     * is the dialog's Ok handler.
     */
    private class MobileAccountPaymentTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(PurchaseItemsActivity.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            requestMobileAccountPayment();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * On a response that parses, requestOtcPayment stores the order and moves to the outlet
     * screen; on any failure the dialog just closes and the user stays here.
     */
    private class OtcPaymentTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(PurchaseItemsActivity.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            requestOtcPayment();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Runs on the background thread. It posts the token, the item identifier and the device id,
     * and it returns true only when "details" is exactly "Purchased.". In that case it first
     * stores "1" under the device-hashed key and under "EP_PB". Malformed JSON or any other
     * exception returns false.
     */
    public boolean isPurchased(){

        try {

            String URL = getString(R.string.app_url) + "APICall/CheckUserPurchases";
            List<NameValuePair> paramss = new ArrayList<NameValuePair>(3);
            paramss.add(new BasicNameValuePair("token", token));
            paramss.add(new BasicNameValuePair("identifier", purchaseId));
            paramss.add(new BasicNameValuePair("deviceId", deviceId));

            String response = ApiClient.post(paramss,URL);
            try {
                JSONObject jsnobject = new JSONObject(response);
                // opt returns null for a missing key. The equals call below then throws
                // NullPointerException, which the outer catch turns into false.
                String status = (String) jsnobject.opt("details");
                if( status.equals("Purchased.") ){
                    String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    String developer_payload = purchaseId+"-"+android_id;

                    appPreferences.put(deviceHashKey(purchaseId+"_PB"), "1");
                    appPreferences.put("EP_PB", "1");
                    return true;
                }else{
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }catch(Exception ex){
        }

        return false;

    }



    /**
     * The input accepts numbers only. The Ok handler sends a request only for 11 to 14 digits; any
     * other length closes the dialog without a request or a message.
     */
    public void showMobileAccountDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PurchaseItemsActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("Easy Paisa");

        // Setting Dialog Message
        alertDialog.setMessage("Telenor Mobile Account Number");


        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertDialog.setView(input);





        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Editable value = input.getText();
                        // For example, "03001234567" has 11 digits and is sent, while "3001234567"
                        // has 10 digits and is dropped.
                        if( value.toString().length() > 10 && value.toString().length() < 15 ) {
                            mobileAccountNo = value.toString();
                            new MobileAccountPaymentTask().execute();
                        }
                    }
                });

        // Setting Negative "Cancel" Button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }


    public void startOtcPayment(){

        new OtcPaymentTask().execute();

    }


    /**
     * The order id joins the purchase id and the stored "UID" with a dash, e.g. "42-7". The amount
     * comes from the cached product price, so it is empty unless LoadProductTask finished first.
     * The response is only shown as a toast; nothing is stored.
     */
    public void requestMobileAccountPayment(){

        try {

            String URL = getString(R.string.app_url) + "APICall/EasyPaisaService";
            List<NameValuePair> paramss = new ArrayList<NameValuePair>(5);
            paramss.add(new BasicNameValuePair("token", token));
            paramss.add(new BasicNameValuePair("PaymentType","MA"));
            paramss.add(new BasicNameValuePair("orderId",purchaseId+"-"+appPreferences.get("UID")));
            paramss.add(new BasicNameValuePair("mobileAccountNo",mobileAccountNo));
            paramss.add(new BasicNameValuePair("PaymentAmount",appPreferences.get(purchaseId+"_product_price")));


            String response = ApiClient.post(paramss,URL);
            try {
                JSONObject oojo = new JSONObject(response);
                String responseCode = (String) oojo.opt("responseCode");
                String orderID = (String) oojo.opt("orderId");

                // Toasts must be shown from the UI thread, so the message is built here and
                // posted.
                final String msg = "responseCode: "+responseCode+" Order ID : "+orderID;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                });



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(Exception ex){
        }




    }


    /**
     * Requests an outlet payment for the item. The default order id uses the same purchaseId-UID
     * form as the mobile account request, and a stored "_PDOI" value can replace it. The product
     * id and price come from the cache filled by loadProductDetails.
     */
    public void requestOtcPayment(){

        try {
            String orderID = purchaseId+"-"+appPreferences.get("UID");
            if(appPreferences.get(purchaseId+"_PDOI")!=""){
                orderID = appPreferences.get(purchaseId+"_PDOI");
            }

            String URL = getString(R.string.app_url) + "APICall/EasyPaisaService";
            List<NameValuePair> paramss = new ArrayList<NameValuePair>(5);
            paramss.add(new BasicNameValuePair("token", token));
            paramss.add(new BasicNameValuePair("PaymentType","OTC"));
            paramss.add(new BasicNameValuePair("orderId",orderID));
            paramss.add(new BasicNameValuePair("mobileAccountNo",""));
            paramss.add(new BasicNameValuePair("PurchaseID",appPreferences.get(purchaseId+"_product_id")));
            paramss.add(new BasicNameValuePair("PaymentAmount",appPreferences.get(purchaseId+"_product_price")));


            String response = ApiClient.post(paramss,URL);
            try {
                JSONObject oojo = new JSONObject(response);

                final String responseCode = (String) oojo.opt("responseCode");
                final String responseOrderID = (String) oojo.opt("orderId");
                final String responsePaymentToken = (String) oojo.opt("paymentToken");
                final String responseStoreId = (String) oojo.opt("storeId");
                final String responseDateTime = (String) oojo.opt("transactionDateTime");
                final String responseExpiryDate = (String) oojo.opt("paymentTokenExiryDateTime");
                final String responseExpiryDateEdited = (String) oojo.opt("paymentTokenExiryDateTimeEditted");


                // The token and order id written here are the two values onCreate checks on later
                // launches to jump straight to the outlet screen.
                appPreferences.put(purchaseId+"_PDTK",responsePaymentToken);
                appPreferences.put(purchaseId+"_PDOI",responseOrderID);
                appPreferences.put(purchaseId+"_PDRC",responseCode);


                appPreferences.put(purchaseId+"_PDSI",responseStoreId);
                appPreferences.put(purchaseId+"_PDTD",responseDateTime);
                appPreferences.put(purchaseId+"_PDED",responseExpiryDate);
                appPreferences.put(purchaseId+"_PDEDE",responseExpiryDateEdited);


                final String msg = "responseCode: "+responseCode+" Order ID : "+responseOrderID;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted after every order value is stored, so the outlet screen can read
                        // them.
                        openOtcActivity();
                    }
                });



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(Exception ex){
        }



    }

    /**
     * Caches five product fields under purchase-id-prefixed keys and stores the image as an
     * absolute address by prefixing app_url. The posted runnable then reads the name and price
     * back from preferences instead of from local variables.
     */
    public void loadProductDetails(){

        try {
            String URL = getString(R.string.app_url) + "APICall/getProductDetailsWithIdentifier";
            List<NameValuePair> paramss = new ArrayList<NameValuePair>(2);
            paramss.add(new BasicNameValuePair("token", token));
            paramss.add(new BasicNameValuePair("pidf",purchaseId));

            String response = ApiClient.post(paramss,URL);
            try {

                JSONObject oojo = new JSONObject(response);
                String productName = (String) oojo.opt("product_name");
                String productID = (String) oojo.opt("id");
                String productPrice = (String) oojo.opt("product_price");
                String productImage = (String) oojo.opt("product_image");
                String productDescription = (String) oojo.opt("product_description");

                appPreferences.put(purchaseId+"_product_name",productName);
                appPreferences.put(purchaseId+"_product_id", productID);
                appPreferences.put(purchaseId+"_product_price", productPrice);
                appPreferences.put(purchaseId+"_product_image", getString(R.string.app_url)+productImage);
                appPreferences.put(purchaseId+"_product_description", productDescription);



                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        appNameView.setText(appPreferences.get(purchaseId+"_product_name"));
                        // The price is shown as "Rs." plus the value plus "/-", e.g. a stored
                        // "250" shows "Rs.250/-".
                        appPriceView.setText("Rs."+appPreferences.get(purchaseId+"_product_price")+"/-");
                        String imgURL = appPreferences.get(purchaseId+"_product_image");
                        imgURL = imgURL.replace(" ","%20");


                    }
                });



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(Exception ex){
        }


    }


}
