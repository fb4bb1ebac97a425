/*
 * Watches the message web view: when a page finishes loading it posts a MessageDialogRunner to a
 * Handler, so the dialog is built after the callback returns, and it loads any clicked link inside
 * the same web view.
 */
package com.zenlator.messagelibrary;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//Custom Web Client to bypass overriding loading, while also providing the onPageFinish listener.

class MessageWebClient extends WebViewClient {
    final MessageLoader loader;

    MessageWebClient(MessageLoader parent) {
        this.loader = parent;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Handler handler= new Handler();
        handler.post(new MessageDialogRunner(this, webView));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
