/*
 * Runs the second signup step: full name and password. The account is then created on the server
 * together with the email and contact passed from the first step. On success it stores the email
 * under "PDU", clears "PDP" and opens AddAccountActivity with the purchase id. The back button
 * returns to SignupActivity carrying the current email and contact. CreateUserTask runs createUser
 * off the UI thread, and its outcome reaches the fields through runOnUiThread.
 */
package com.zenlator.easypayas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupSecondLevelActivity extends Activity{

    /**
     * Holds the "Username" extra from the first step, which is the email address; it is sent as
     * the "email" parameter and stored under "PDU".
     */
    String username;
    String password;
    String contact;

    AppPreferences appPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_signup_second_level);
        appPreferences = new AppPreferences(this);
        username = getIntent().getExtras().getString("Username");
        contact = getIntent().getExtras().getString("Contact");

        EditText Name = (EditText)findViewById(R.id.Email);

        // In this layout, R.id.Email is the full-name field: it is checked as a name and sent as
        // "name", and its input type capitalises the first letter of sentences.
        Name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        Button buttonNext = (Button)findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                validateAndSubmit();

            }
        });

        Button buttonBack = (Button)findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToSignup();
            }
        });


    }

    public void goBackToSignup(){

        Intent i = new Intent(SignupSecondLevelActivity.this,SignupActivity.class);
        i.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
        i.putExtra("Username",username);
        i.putExtra("Contact",contact);
        startActivity(i);
        finish();

    }

    /**
     * The else-if chain stops at the first failure, so only one error shows at a time, in the
     * order name, password, retype. For example, a 4-character name fails and a 5-character one
     * passes, and the password needs at least 8 characters.
     */
    public void validateAndSubmit(){

        int errorCount = 0 ;

        EditText Name = (EditText)findViewById(R.id.Email);
        EditText Password = (EditText)findViewById(R.id.Password);
        EditText rePassword = (EditText)findViewById(R.id.rePassword);


        if(Name.getText().toString().equals("")){
            Name.requestFocus();
            Name.setError("Please Enter Full Name.");
            errorCount++;
        }else if(Name.getText().toString().length() <= 4){
            Name.requestFocus();
            Name.setError("Full Name must be atleast 5 characters long.");
            errorCount++;
        }
        else if(Password.getText().toString().equals("")){
            Password.requestFocus();
            Password.setError("Please Enter a Password.");
            errorCount++;
        }
        else if(Password.getText().toString().length() <= 7){
            Password.requestFocus();
            Password.setError("Password must be atleast 8 characters long.");
            errorCount++;
        }
        else if(rePassword.getText().toString().equals("")){
            rePassword.requestFocus();
            rePassword.setError("Please Re Type Password.");
            errorCount++;
        }
        else if(!Password.getText().toString().equals(rePassword.getText().toString())){
            rePassword.requestFocus();
            rePassword.setError("Password Does Not Match.");
            errorCount++;
        }

        if(errorCount==0){
            
            new CreateUserTask().execute();
        }

    }

    public void createUser(){

        EditText Password = (EditText)findViewById(R.id.Password);
        EditText Name = (EditText)findViewById(R.id.Email);
        String name = Name.getText().toString();
        String pWord = Password.getText().toString();

        password = pWord;

        try {
            String URL = getString(R.string.app_url) + "APICall/CreateUser";
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            // Only the name is URL-encoded before it is added, e.g. "Jane Doe" becomes "Jane+Doe";
            // the email, password and contact are added as they are.
            params.add(new BasicNameValuePair("name", URLEncoder.encode(name, "UTF-8")));
            params.add(new BasicNameValuePair("email", username));
            params.add(new BasicNameValuePair("password", pWord));
            params.add(new BasicNameValuePair("contact", contact));

            String response = ApiClient.post(params,URL);
            try {

                JSONObject json = new JSONObject(response);
                String status = (String) json.opt("status");
                final String details = (String) json.opt("details");

                if( status.equals("Success") ){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appPreferences.put("PDU",username);
                            appPreferences.put("PDP","");
                        }
                    });

                    Intent i = new Intent(SignupSecondLevelActivity.this,AddAccountActivity.class);
                    // CLEAR_TOP closes any activities above an existing AddAccountActivity in the
                    // task, so the user lands on that screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
                    startActivity(i);
                    finish();

                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EditText Email = (EditText)findViewById(R.id.Email);
                            Email.requestFocus();
                            // The server's "details" text is shown as the error on the name field.
                            Email.setError(details);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showSignupFailed();
            }
        }catch(Exception ex){
            // Network errors, a malformed response or a missing "status" all end here with a
            // generic retry message.
            showSignupFailed();
        }

    }

    void showSignupFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditText Email = (EditText)findViewById(R.id.Email);
                Email.requestFocus();
                Email.setError("Signup failed. Please try again.");
            }
        });
    }

    /**
     * Uses the platform's default charset. Base64.DEFAULT wraps long output and ends it with a
     * newline.
     */
    public String base64Encode(String str){
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);

    }

    /**
     * Shows a cancelable progress dialog while createUser runs in the background; when the task
     * ends, the dialog is dismissed and any exception from dismiss is printed and ignored.
     */
    private class CreateUserTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(SignupSecondLevelActivity.this);
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            createUser();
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




}
