/*
 * Login screen that posts username and password to the server's getToken call in a background
 * LoginTask. On a "Success" status it stores the username, user id and returned details under app
 * preferences. It then opens PurchaseItemsActivity with the details as Token and the
 * ApplicationPurchaseID forwarded from its own intent. Any other outcome puts an error on the
 * Email field. A stored username prefills the form, and the link text opens app_url plus hyperlink
 * in a browser.
 */
package com.zenlator.easypayas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	
	AppPreferences preferences;
	
    /**
     * Wraps the whole text in a URLSpan with target "#" so it is styled as a link. The actual
     * navigation is done by the click listener set in onCreate.
     */
    public static void applyLinkSpan(TextView textView) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(textView.getText());
        URLSpan urlSpan = new URLSpan("#");
        stringBuilder.setSpan(urlSpan, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }
	
	/**
	 * Runs inside LoginTask.doInBackground. On success it finishes this activity. A non-"Success"
	 * status shows the wrong-credentials error, while a JSON parse failure or any other exception,
	 * such as a missing status, shows the generic failure.
	 */
	public void submitLogin () {
		
		final EditText username = (EditText)findViewById(R.id.Email);
		final EditText password = (EditText)findViewById(R.id.Password);
		
		
    	String username_val = username.getText().toString();
    	String password_val = password.getText().toString(); 
    	
		try {
			List<NameValuePair> postValues = new ArrayList<NameValuePair> (2);
			postValues.add (new BasicNameValuePair ("username",username_val));
			postValues.add (new BasicNameValuePair ("password",password_val));
										
			String resp = ApiClient.post(postValues, getString (R.string.app_url) + "APICall/getToken");
			JSONObject json;
			try {
				
				json = new JSONObject (resp);                    
				String status = (String) json.opt("status");
				final String details = (String) json.opt("details");
				final String user_id = (String) json.opt("user_id");
                
                if (status.equals("Success")) {
                    Intent i = new Intent(LoginActivity.this, PurchaseItemsActivity.class);
                    // getExtras() must be non-null here, as the purchase id is read without a
                    // check.
                    i.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
                    i.putExtra("Token",details);
                                        
                    preferences.putString("PDU", username_val);		
                    // Stores an empty PDP, so later launches only prefill and never log in
                    // automatically.
                    preferences.putString("PDP", "");
                    preferences.putString("PDUT", details);
                    preferences.putString("UID", user_id);
                    
                    startActivity(i);
                    finish();                                          
                } else {	
                	runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							final EditText ET = (EditText) findViewById(R.id.Email);  
							ET.requestFocus();
							ET.setError("Wrong Usernme / Password.");
							
						}
					});
                }
				
			} catch (JSONException e) {
				e.printStackTrace();
				showLoginFailed();
			}
			
		} catch (Exception exc) {
			showLoginFailed();
		}		
	}
	
	/**
	 * Posts to the UI thread because it is called from the background login.
	 */
	void showLoginFailed() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				final EditText ET = (EditText) findViewById(R.id.Email);  
				ET.requestFocus();
				ET.setError("Login failed. Please try again.");
				
			}
		});
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		TextView tv = (TextView) findViewById(R.id.hyperlink);
        applyLinkSpan(tv);
        
        tv.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The URL is app_url followed by hyperlink, with no separator added.
				String appUrl =  getResources().getString(R.string.app_url);
				String hyperlink =  getResources().getString(R.string.hyperlink);
				Intent webIntent = new Intent(Intent.ACTION_VIEW);
				webIntent.setData(Uri.parse(appUrl+hyperlink));
				startActivity(webIntent);
			}
		});

		
		preferences = new AppPreferences (LoginActivity.this);

		
		// Only the username is kept; a password kept by an older version still logs in by itself,
		// and a successful login clears it.
		if (!preferences.getString("PDU").equals("")) {
			EditText username = (EditText)findViewById(R.id.Email);
			EditText password = (EditText)findViewById(R.id.Password);
			
						
			username.setText(preferences.getString("PDU"));
			password.setText(decodeBase64(preferences.getString("PDP")));
			
			
			if (!preferences.getString("PDP").equals("")) {
				LoginTask loginTask = new LoginTask();
				loginTask.execute();		
			}
			
		}
		
		Button loginButton = (Button)findViewById(R.id.buttonNext);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				validateAndLogin ();
				
			}

			
		});
		

		
	}
	
	/**
	 * Password is checked before username, so when both are empty both get errors and focus ends
	 * on the username field. The task starts only when neither field is empty.
	 */
	public void validateAndLogin () {
		
		int form_error = 0;
		
		final EditText username = (EditText)findViewById(R.id.Email);
		final EditText password = (EditText)findViewById(R.id.Password);
		
		
		String password_val = password.getText().toString();
		if (password_val.equals("")) {
			password.requestFocus();
			password.setError("Please Enter a Password.");
			form_error++; 
		}
		
		String username_val = username.getText().toString();
		if (username_val.equals("")) {
			username.requestFocus();
			username.setError("Please Enter a Email or Username.");
			form_error++; 
		}		
		
		if (form_error == 0) {
			
			LoginTask loginTask = new LoginTask();
			loginTask.execute();
			
		}
		
	}
	

	
	/**
	 * The dialog is indeterminate and not cancelable, so the screen stays blocked until the
	 * request returns. A failure to dismiss is only logged.
	 */
	private class LoginTask extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;
		
		public LoginTask () {
			progressDialog = new ProgressDialog(LoginActivity.this);
		}	
		
		@Override
		protected void onPreExecute() {						
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
		    progressDialog.show();
			super.onPreExecute ();
		}

		@Override
		protected void onPostExecute(Void param) {						
			try {
				progressDialog.dismiss();
			} catch (Exception exc) {
				exc.printStackTrace(); 
			}
		}
		
		@Override
		protected Void doInBackground(String... params) {
			
			submitLogin ();
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}	
		
	}
	
	
    /**
     * Decodes to bytes and builds the string with the platform default charset.
     */
    public String decodeBase64 (String v) {
    	
    	return new String(Base64.decode(v, Base64.DEFAULT));
    }	
	
    public String encodeBase64 (String v) {
    	// Base64.DEFAULT wraps lines and ends the output with a newline.
    	return Base64.encodeToString(v.getBytes(), Base64.DEFAULT);
    }	
}
