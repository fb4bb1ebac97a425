/*
 * Shows a pending over-the-counter payment saved for one purchase and polls the server for its
 * status. onCreate reads the Token and ApplicationPurchaseID extras and fills the labels from
 * preferences keyed by the purchase id. It then starts one automatic CheckStatusTask, and the Paid
 * button starts a manual one. checkTransactionStatus runs off the UI thread and shares the
 * autoCheck flag with the tasks: an automatic check acts only on PAID, while a manual check also
 * resets, updates the expiry or shows a toast. PAID sets purchase flags and runs
 * SaveTransactionTask, which posts the purchase and closes the screen.
 */
package com.zenlator.easypayas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class EasyPaisaOTCActivity extends Activity {
	
	/**
	 * Reads and writes every per-purchase key, each formed by appending a suffix to
	 * applicationPurchaseId.
	 */
	AppPreferences preferences;	
	String token;	
	String applicationPurchaseId;		
	/**
	 * True for the check started by onCreate. startStatusCheck sets it false for one manual check,
	 * and CheckStatusTask.onPostExecute sets it back.
	 */
	boolean autoCheck = true;
	
	/**
	 * Reassigned by parseDate, so the next call starts with whichever pattern was tried last.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	
	/**
	 * Tries up to five patterns: numeric zone offset (tried twice), literal 'Z', then the same two
	 * with a space instead of 'T'. For example, a string ending in a literal Z fails the first two
	 * and matches the third. Only the last attempt's ParseException escapes; earlier failures are
	 * swallowed.
	 */
	private Date parseDate (String dateString) throws ParseException {
		try {
			return dateFormat.parse (dateString);
		} catch (Exception e) {
		}
		
		dateFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		
		try {
			return dateFormat.parse (dateString);
		} catch (Exception e) {
			
		}
		
		dateFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		
		try {
			return dateFormat.parse (dateString);
		} catch (Exception e) {
			
		}
		
		dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSSZ");
		
		try {
			return dateFormat.parse (dateString);
		} catch (Exception e) {
			
		}
		
		dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSS'Z'");
		
		return dateFormat.parse (dateString);
	}	
	
	/**
	 * Clearing autoCheck before execute lets the task's result trigger reset, expiry update and
	 * toast.
	 */
	public void startStatusCheck() {
		autoCheck = false;		
		
		new CheckStatusTask ().execute ();		
	}	
	
	/**
	 * Runs in SaveTransactionTask's background thread. It sends the session token and the stored
	 * order, token, product id and price for this purchase. The server reply is ignored and any
	 * exception is swallowed.
	 */
	public void saveTransaction () {
		try {
			List<NameValuePair> postValues = new ArrayList<NameValuePair> (4);
			postValues.add (new BasicNameValuePair ("token", token));
			postValues.add (new BasicNameValuePair ("OID", preferences.getString(applicationPurchaseId + "_PDOI")));
			postValues.add (new BasicNameValuePair ("PurchaseToken", preferences.getString(applicationPurchaseId + "_PDTK")));
			postValues.add (new BasicNameValuePair ("PurchaseID", preferences.getString(applicationPurchaseId + "_product_id")));
			postValues.add (new BasicNameValuePair ("TransectionAmount", preferences.getString(applicationPurchaseId + "_product_price")));
			
			
			ApiClient.post(postValues, getString (R.string.app_url) + "APICall/saveTransection");
		} catch (Exception exc) {
			
		}
	}	
	
	/**
	 * Blanks the seven per-purchase keys, leaving _product_id and _product_price alone. With _PDTK
	 * empty, onCreate skips restoring the labels next time. The ApplicationPurchaseID extra is
	 * forwarded so LoginActivity can pass it on.
	 */
	public void resetAndReturnToLogin() {
		
		preferences.putString(applicationPurchaseId + "_PDTK", "");		
		preferences.putString(applicationPurchaseId + "_PDOI", "");
		preferences.putString(applicationPurchaseId + "_PDRC", "");
		preferences.putString(applicationPurchaseId + "_PDSI", "");
		preferences.putString(applicationPurchaseId + "_PDTD", "");
		preferences.putString(applicationPurchaseId + "_PDED", "");
		preferences.putString(applicationPurchaseId + "_PDEDE", "");
	
		
		Intent i = new Intent(EasyPaisaOTCActivity.this, LoginActivity.class);
		i.putExtra("ApplicationPurchaseID",getIntent().getExtras().getString("ApplicationPurchaseID"));
		startActivity(i);
		finish();
		
	}

	
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_easy_paisa_otc);
		
		preferences = new AppPreferences (EasyPaisaOTCActivity.this);
		// getExtras() must be non-null, since both extras are read without a check.
		token = getIntent().getExtras().getString("Token");
		applicationPurchaseId = getIntent().getExtras().getString("ApplicationPurchaseID");
		
		Settings.Secure.getString (getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// Restores the labels only when both _PDTK and the formatted expiry _PDEDE are set.
		if (!preferences.getString(applicationPurchaseId + "_PDTK").equals("") && !preferences.getString(applicationPurchaseId + "_PDEDE").equals("")) {
			
			String v = preferences.getString(applicationPurchaseId + "_PDED");			
			
			try {
				
				// _PDED holds the raw server expiry; once now is after it, the purchase is reset
				// and login opens. A parse failure is only logged and the labels still load.
				Date d = parseDate(v);
				
				if (new Date ().after(d)) {
					resetAndReturnToLogin();
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}

			
			String v2 = preferences.getString(applicationPurchaseId + "_PDEDE");

			
			String[] parts = preferences.getString(applicationPurchaseId + "_PDEDE").split(" ");			
			
			// Values in the "EEEE,dd MMM yyyy" form written by checkTransactionStatus split into
			// three parts and are shown unchanged. Only a value with four or more space-separated
			// parts gets ", " after its first part and is cut to four parts.
			if (parts.length >= 4) {
				v2 = parts[0] + ", " + parts[1] + " "  + parts[2] +" " + parts[3];
			} 
	
			
			TextView tokenNumber = (TextView)findViewById(R.id.tokenNumber);
			TextView expiryDate = (TextView)findViewById(R.id.expiryDateDetails);	
			TextView orderNumber = (TextView)findViewById(R.id.orderIdDetails);
			String expiryDateString = getString(R.string.ExpiryDate);
			tokenNumber.setText(preferences.getString(applicationPurchaseId + "_PDTK"));					
			expiryDate.setText(expiryDateString + " "+ v2 +".");
			orderNumber.setText("Rs."+ preferences.getString(applicationPurchaseId + "_product_price") +"/-");							
		}
		
		Button paidToken = (Button)findViewById(R.id.btnPaidToken);
		paidToken.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startStatusCheck();
			}
		});
		
		
		Button cancelToken = (Button)findViewById(R.id.btnCancelToken);
		cancelToken.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetAndReturnToLogin();
			}
		});
		


		
		// Automatic check with autoCheck true: only a PAID result has an effect here.
		CheckStatusTask task = new CheckStatusTask ();
		task.execute ();		
	}
	
	
	
	
	
	/**
	 * Appends "-" and v to ANDROID_ID and hashes it, so the PAID flag key differs per device and
	 * per purchase.
	 */
	public String deviceKey (String v) {
		String deviceId = Settings.Secure.getString (getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceId += "-" + v;
		
		return md5Hex (deviceId);
	}
	
    /**
     * Returns 32 lowercase hex characters for the 16-byte MD5 digest, or "" if MD5 is unavailable.
     * The message is encoded with the platform default charset.
     */
    public String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update (message.getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();

            for (byte aDigest : digest) {
                String h = Integer.toHexString(0xFF & aDigest);
                // Pads single-digit bytes, e.g. 0x0A gives "a", which becomes "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }	
	
	/**
	 * Called from doInBackground, so every view change goes through runOnUiThread. Any exception,
	 * including a missing responseCode or transactionStatus, is swallowed and the check ends
	 * silently.
	 */
	public void checkTransactionStatus() {
		
			
		String orderId = preferences.getString(applicationPurchaseId + "_PDOI");						
		
		try {
			List<NameValuePair> postValues = new ArrayList<NameValuePair> (1);
			postValues.add (new BasicNameValuePair ("OrderID", orderId));
			String resp = ApiClient.post(postValues, getString (R.string.app_url) + "APICall/EasyPaisaCheckTransection");
			JSONObject json;
			try {
				json = new JSONObject (resp);
				String response_code = (String) json.opt("responseCode");
				final String transaction_status = (String) json.opt("transactionStatus");
				String transcationAmount = (String) json.opt("transactionAmount");
				
				String expiryDateTime = (String) json.opt("paymentTokenExiryDateTime");
				
				orderId = (String) json.opt("orderId");
				
				// Overwrites the stored order id with the one the server returns, before the
				// response code is checked.
				preferences.putString(applicationPurchaseId + "_PDOI", orderId);				
				
				// Any code other than "0000" leaves status handling, reset and toast all skipped.
				if (response_code.equals("0000")) {
					final String message = " transactionStatus : " + transaction_status + " Amoount:" + transcationAmount;
					
					if (transaction_status.equals("PAID")) {
						
						// Both flags are written whether the check is automatic or manual.
						preferences.putString(deviceKey(applicationPurchaseId + "_PB"), "1");						
						preferences.putString("EP_PB", "1");
						
						
						// The AsyncTask is created and executed on the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {								
								SaveTransactionTask task = new SaveTransactionTask  ();
								task.execute ();								
							}
						});
						
													
						
					} else if (transaction_status.equals("PENDING")) {
						if (autoCheck == false) {
							
							
							// Keeps only the part before 'T', e.g. "yyyy-MM-dd". It is reformatted
							// as "EEEE,dd MMM yyyy" for display, while the raw value goes into
							// _PDED for onCreate's expiry test.
							String dt[] = expiryDateTime.split("T");
							Date date=new SimpleDateFormat("yyyy-MM-dd").parse(dt[0]);
							String mynewdate=new SimpleDateFormat("EEEE,dd MMM yyyy").format(date);
							
							preferences.putString(applicationPurchaseId + "_PDED", expiryDateTime);
							preferences.putString(applicationPurchaseId + "_PDEDE", mynewdate);
							
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									
									TextView expiryDate = (TextView)findViewById(R.id.expiryDateDetails);	
									
									String expiryDateString = getString(R.string.ExpiryDate);
									expiryDate.setText(expiryDateString + " "+ preferences.getString(applicationPurchaseId + "_PDEDE") +".");									
									
								}
							});
							
							
							
						}
											
					} else if (transaction_status.equals("CANCELLED")){
						
						if (autoCheck == false) {	
							resetAndReturnToLogin();
						}
						
					} else if (transaction_status.equals("REVERSED")) {
						
						if (autoCheck == false) {
							resetAndReturnToLogin();
						}					
						
					} else if (transaction_status.equals("EXPIRED")) {
						
						if (autoCheck == false) {
							resetAndReturnToLogin();
						}
						
					}
					
					// Any "0000" result from a manual check shows status and amount, including
					// PAID and after a reset.
					if (autoCheck == false) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
						});						
					}					
					
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		
			
		} catch (Exception exc) {
		}
		
		
	}
	
	
	/**
	 * Finishes the activity after the save whatever its outcome, so a PAID result closes this
	 * screen.
	 */
	private class SaveTransactionTask extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;
		
		public SaveTransactionTask () {
			progressDialog = new ProgressDialog(EasyPaisaOTCActivity.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			
			saveTransaction ();
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {						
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
			finish();			
		}
	}		

	
	/**
	 * onPostExecute always re-enables autoCheck, so the manual mode lasts for exactly one check.
	 */
	private class CheckStatusTask extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;
		
		public CheckStatusTask () {
			progressDialog = new ProgressDialog(EasyPaisaOTCActivity.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			
			checkTransactionStatus ();
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {						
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
			
			autoCheck = true;
		}
	}	
	

	
}
