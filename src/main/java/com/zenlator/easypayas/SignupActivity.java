/*
 * Runs the first signup step: the email address entered twice and a contact number. Local checks
 * run first, and CheckUserNameTask then asks the server whether both are free. On success the
 * email, the contact with a leading "0" and the purchase id go to SignupSecondLevelActivity. Its
 * back button relaunches this screen with "Username" and "Contact" extras, which onCreate uses to
 * prefill the fields. Server errors appear as field errors through runOnUiThread.
 */
package com.zenlator.easypayas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_signup);

        Bundle bundle = getIntent().getExtras();

        // The bundle is null on a first launch with no extras; when the second step sends the user
        // back, the email goes into both email fields and the contact into its field.
        if (bundle != null) {
            String username = bundle.getString("Username");
            String contact = bundle.getString("Contact");

            System.out.println("yeah"+username+" -- "+contact);
            EditText Name = (EditText)findViewById(R.id.Name);
            EditText Name2 = (EditText)findViewById(R.id.Name2);
            Name.setText(username);
            Name2.setText(username);

            EditText Contact = (EditText)findViewById(R.id.Contact);
            Contact.setText(contact);

        }

        Button buttonNext = (Button)findViewById(R.id.buttonNext);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();


            }
        });

    }

    /**
     * Every check runs, not just the first failure, so several fields can show errors at once, and
     * focus ends on the last failing field checked. The server is called only when errorCount is
     * still zero.
     */
    public void validateForm(){

        String name;
        String name2;
        String contact;

        int errorCount = 0;

        EditText Contact = (EditText)findViewById(R.id.Contact);
        contact = Contact.getText().toString();
        if(Contact.getText().toString().equals("")){

            Contact.requestFocus();
            Contact.setError("Please Enter a contact Number.");
            errorCount++;
        }

        EditText Name = (EditText)findViewById(R.id.Name);
        EditText Name2 = (EditText)findViewById(R.id.Name2);

        name = Name.getText().toString();
        name2 = Name2.getText().toString();


        if(name.equals("")){

            Name.requestFocus();
            Name.setError("Please Enter a Email Address.");
            errorCount++;
        }

        if(name2.equals("")){

            Name2.requestFocus();
            Name2.setError("Please Renter Email Address.");
            errorCount++;
        }

        // A mismatch is reported on the first email field, even when only the second one was
        // mistyped.
        if(!name2.equals(name)){

            Name.requestFocus();
            Name.setError("Email Address does not match.");
            errorCount++;
        }

        if(!isValidContact(contact)){

            Contact.requestFocus();
            Contact.setError("Invalid Contact Number. (Format 3XXXXXXXXX)");
            errorCount++;
        }

        if(!isValidEmail(name2)){
            Name2.requestFocus();
            Name2.setError("Invalid Email Address.");
            errorCount++;
        }

        if(!isValidEmail(name)){
            Name.requestFocus();
            Name.setError("Invalid Email Address.");
            errorCount++;
        }

        if(errorCount==0){
            new CheckUserNameTask().execute();
        }

    }

    /**
     * Unlike the purchase screen's dialogs, this progress dialog is left cancelable.
     */
    private class CheckUserNameTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(SignupActivity.this);
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            checkUserNameAvailability();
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
     * Runs on the background thread. The contact is sent with a leading "0", e.g. "3001234567"
     * becomes "03001234567", and that same prefixed value is forwarded on success.
     */
    public void checkUserNameAvailability(){

        EditText Name = (EditText)findViewById(R.id.Name);

        EditText Contact = (EditText)findViewById(R.id.Contact);

        try {

            String URL = getString(R.string.app_url) + "APICall/CheckUserName";
            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            params.add(new BasicNameValuePair("name", Name.getText().toString()));
            params.add(new BasicNameValuePair("contact", "0"+Contact.getText().toString()));

            String response = ApiClient.post(params,URL);
            try {

                JSONObject json = new JSONObject(response);
                String status = (String) json.opt("status");
                final String details = (String) json.opt("details");
                if( status.equals("Success") )
                {

                    Intent i = new Intent(SignupActivity.this,SignupSecondLevelActivity.class);
                    i.putExtra("Username",Name.getText().toString());
                    i.putExtra("Contact","0"+Contact.getText().toString());
                    // Forwards the purchase id unchanged so the later screens can return to the
                    // same item.
                    i.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
                    startActivity(i);
                    finish();

                }else{

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only these two exact server messages are mapped to fields; any other
                            // failure text shows nothing.
                            if( details.equals("Contact Already exists.") ){
                                EditText Contact = (EditText)findViewById(R.id.Contact);
                                Contact.requestFocus();
                                Contact.setError(details);
                            }

                            if( details.equals("Email Already exists.") ){
                                EditText Name = (EditText)findViewById(R.id.Name);
                                Name.requestFocus();
                                Name.setError(details);
                            }

                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showCheckFailed();
            }
        }catch(Exception ex){
            // A network failure, a malformed response or a missing "status" value all lead here,
            // with a retry message on the email field.
            showCheckFailed();
        }

    }

    void showCheckFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditText Name = (EditText)findViewById(R.id.Name);
                Name.requestFocus();
                Name.setError("Could not check the Email Address. Please try again.");
            }
        });
    }


    public boolean isValidEmail(String email)
    {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Needs exactly 10 characters starting with '3'; the other nine characters are not checked.
     * For example, "3001234567" passes and "03001234567" fails on length.
     */
    public boolean isValidContact(String contact){
        if( contact.length() != 10 ){
            return false;
        }

        if( contact.charAt(0)=='3' ){
            return true;
        }else{
            return false;
        }

    }
}
