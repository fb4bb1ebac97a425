/*
 * Shows one vendor's bill page in a WebView and lets the user print it. onCreate reads four intent
 * extras, shows a progress dialog that cannot be cancelled, and loads the vendor URL. For PTCL the
 * URL is loaded as is, and script then fills the page's form fields; other vendors get the
 * reference appended to the URL. The chrome client closes the dialog once loading reaches 100. The
 * print menu item passes the WebView to printWebView.
 */
package com.example.bills;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

public class BillView extends AppCompatActivity {

    /**
     * Kept as a field so the options menu can hand the loaded page to printWebView.
     */
    WebView webView;
    /**
     * All four are filled from intent extras in onCreate and read again later by the page-finished
     * callback.
     */
    String vendorUrl,refNumber,vendorAlias,telephoneNumber;
    /**
     * Does nothing below KitKat, because the print framework and createPrintDocumentAdapter need
     * that level; onOptionsItemSelected shows a toast in that case instead.
     */
    private void printWebView(WebView webView) {

        // Creating object of PrintManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager pManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

            // The adapter prints the page that is currently loaded in the given WebView.
            PrintDocumentAdapter pdAdapter = webView.createPrintDocumentAdapter();

            String jobName = getString(R.string.app_name) + " Print Test";

            // getSystemService may return null, so the job is only submitted when a PrintManager
            // was found.
            if (pManager != null) {
                // The print attributes preselect ledger media size for the job.
                pManager.print(jobName, pdAdapter,
                        new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LEDGER).build());
            }
        }

    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeForJavaScript(String value) {
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again; for example a'b becomes a\'b. String.valueOf turns a null value
        // into the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Requires the launching intent to carry extras, because getExtras() is dereferenced
        // directly.
        vendorUrl = getIntent().getExtras().getString( "VendorUrl" );
        refNumber = getIntent().getExtras().getString( "Ref_no" );
        vendorAlias = getIntent().getExtras().getString( "VendorAlias" );
        telephoneNumber = getIntent().getExtras().getString( "TelephoneNumber" );

        setTitle(vendorAlias);
        // Show progress dialog
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading Data...");
        // Not cancellable, so only the progress callback at 100 can close the dialog.
        dialog.setCancelable(false);
        dialog.show();


        webView = findViewById(R.id.webview);

        // Enable JavaScript
        webView.getSettings().setJavaScriptEnabled( true );
        webView.getSettings().setUseWideViewPort( true );

        // A 1 percent initial scale together with the wide viewport opens the page zoomed out.
        webView.setInitialScale( 1 );
        webView.setClickable( true );

        webView.getSettings().setAllowContentAccess( true );
        webView.getSettings().setAllowFileAccess( true );

        webView.getSettings().setSupportZoom( true );
        webView.getSettings().setBuiltInZoomControls( true );

        webView.setWebViewClient( new WebViewClient() );

        webView.setWebChromeClient( new WebChromeClient() );
        webView.getSettings().setDomStorageEnabled( true );

        // vendorAlias must be non-null here. A PTCL URL is loaded bare because its account details
        // are typed into the page by script. Any other vendor's refNumber is joined straight onto
        // the URL, so a URL ending in "=" plus "123" requests ref 123.
        if (vendorAlias.equals( "PTCL" ))
        {
            webView.loadUrl( vendorUrl);
        }
        else
        {
            webView.loadUrl( vendorUrl + refNumber);
        }


        // This replaces the plain client set earlier. It is still set inside onCreate on the main
        // thread, so it is in place before page callbacks arrive.
        webView.setWebViewClient( new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                String dataToAppend = "";
                if (vendorAlias.equals( "PTCL" )) {
                    // Puts the telephone number and reference into the page's two form fields by
                    // id. Both values are escaped so quotes or line breaks in them cannot end the
                    // string literals.
                    dataToAppend = "javascript:document.getElementById('ctl00_ContentPlaceHolder1_txtPhoneNo').value = '" + escapeForJavaScript(telephoneNumber) + "';" +
                            "document.getElementById('ctl00_ContentPlaceHolder1_txtAccountID').value='" + escapeForJavaScript(refNumber) + "';";
                }

                // evaluateJavascript exists only from KitKat on, so on older devices the fields
                // are left empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && vendorAlias.equals( "PTCL" )) {
                    view.evaluateJavascript(dataToAppend, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }

            }
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }});



        // Also replaces the earlier chrome client; progress reaching 100 is the only signal that
        // closes the loading dialog.
        webView.setWebChromeClient( new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    dialog.dismiss();
                }

            }

        } );


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu_bill) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bill_view, menu_bill);
        return super.onCreateOptionsMenu(menu_bill);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The mybutton menu item is the print action.
        if (itemId == R.id.mybutton) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                printWebView(webView);
            } else {
                Toast.makeText(this, "This version of android is not allowed to print!", Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.home) {
            // Goes to the parent activity declared for this one, in the same task.
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
