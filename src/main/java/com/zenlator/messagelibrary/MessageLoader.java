/*
 * Entry point of the in-app message library: constructing it starts the whole flow. When the
 * device is connected, the constructor schedules an update check, sends a page view and starts an
 * XmlLoadTask, which calls downloadStream, unzipToFile, parseXml and decodeFields in the
 * background, then showWebView on the main thread. showWebView loads the message HTML into a
 * WebView whose MessageWebClient posts a MessageDialogRunner once loading finishes. The
 * package-private fields context, cache, language, message, fileReady, cacheInterval and analytics
 * are state shared with those helper classes.
 */
package com.zenlator.messagelibrary;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

//This is the main class of the library to be called from the application, to load XML, and show the dialog.
public class MessageLoader {

    Context context;
    private boolean debugMode, paidMode;
    private UpdateChecker updateChecker;
    MessagePreferences cache;
    /**
     * downloadStream skips the network until this long after the last download, and XmlLoadTask
     * uses the same window to decide when a non-urgent message may be shown.
     */
    long cacheInterval = 43200000; // 12 hours in milliseconds
    /**
     * Language code of the default locale; only 'ar' changes which fields are displayed.
     */
    String language;
    private String url;
    /**
     * Name of the unzipped XML in the app's private files directory; XmlLoadTask checks the same
     * name literally.
     */
    private final String xmlFileName = "PDMSMessageXML.xml";
    /**
     * Set by XmlLoadTask: true only when the XML file exists and parsed and decoded without an
     * exception.
     */
    boolean fileReady;
    /**
     * Filled in place by parseXml; fields absent from the XML keep their previous values, null for
     * a fresh loader.
     */
    public MessageData message;
    AnalyticsTracker analytics;

    //Constructor to call from application: passes context, debugMode & paidMode as parameters.
    public MessageLoader(Context context, boolean debugMode, boolean paidMode) {
        // Nothing needs calling after construction; with no active connection nothing is
        // downloaded, tracked or shown.
        this.context = context;
        this.debugMode = debugMode;
        this.paidMode = paidMode;
        analytics = new AnalyticsTracker(context, this.debugMode, this.paidMode);
        this.updateChecker = new UpdateChecker(context, this.debugMode);
        cache = new MessagePreferences(context);

        //Use the language of the default locale.
        language =  Locale.getDefault().getLanguage();
        this.message = new MessageData();
        String packageName = context.getPackageName();
        // Debug mode clears the shown flag on every construction and reads the debug XML location;
        // either URL ends in the package name, e.g. '.../production/com.app.zip'.
        if (this.debugMode) {
            //Set message on debug to always show the web view: fixes url to debug mode.
            cache.setPDMSMessageShown(false);
            url = "http://messages.example/urdunews/XMLgenerator/public/xml/debug/" + packageName + ".zip";
        }
        else
            url = "http://messages.example/a/xml/production/" + packageName + ".zip";

        //Check for internet connectivity
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no network, so null is checked before
        // isConnected.
        if (networkInfo != null && networkInfo.isConnected()) {
            //Schedule an update check.
            this.updateChecker.scheduleUpdateCheck();
            //Send page view data.
            analytics.sendPageView();
            //Execute AsyncTask
            new XmlLoadTask(this).execute(url);
        }
    }

    //Helper method to download file from server, unless it has already been downloaded or needed.
    InputStream downloadStream(String url) {
        // Returns an open stream to the zip, or null when the download is skipped or fails;
        // unzipToFile consumes and closes it. Three gates apply in order: the 12-hour window
        // (ignored in debug mode), the server's Last-Modified time, and a comparison with the
        // Last-Modified time stored after the previous download.
        InputStream zippedStream = null;
        //Check if file was downloaded recently (< 12 hours, or whatever interval), else download from server.
        long currentTime = System.currentTimeMillis();
        // Example: a last download at 1,000,000 ms with the 43,200,000 ms interval blocks every
        // call before 44,200,000 ms.
        if ((currentTime < (cache.getLastDownloadedMessageTime() + cacheInterval)) && (!this.debugMode))
            return null;

        //Second Check - if expired, then find last modified time
        try {
            URL toDownload = new URL(url);
            HttpURLConnection urlconn = (HttpURLConnection) toDownload.openConnection();
            // This first connection only reads Last-Modified; getLastModified gives 0 when the
            // header is absent.
            long lastModified = urlconn.getLastModified();
            urlconn.disconnect();

            //if last modified returns 0, then the file was not created/deleted: so delete the local file.
            if (lastModified <=0 ) {
                // Removing the local copy makes XmlLoadTask find no file and show nothing.
                File myXML = new File(context.getFilesDir(),xmlFileName);
                myXML.delete();
            }
            //Third check: skip the download unless the remote file is newer than the last one.
            if (lastModified <= cache.getLastModifiedTime())
                return null;

            //At this point, URL has been verified as newer than what was already downloaded.
            urlconn = (HttpURLConnection) toDownload.openConnection();
            // This second connection does the real download, with a 15 s connect and 10 s read
            // timeout.
            urlconn.setReadTimeout(10000);
            urlconn.setConnectTimeout(15000);
            urlconn.setRequestMethod("GET");
            urlconn.setDoInput(true);
            urlconn.connect();
            zippedStream = urlconn.getInputStream();

            //Cache the last download time & last modified time in preferences
            cache.setLastDownloadedMessageTime(currentTime);
            // Both times are stored as soon as the stream opens, before the file is unzipped;
            // XmlLoadTask resets them to 0 if unzipping fails, so the next load downloads again.
            cache.setLastModifiedTime(lastModified);
            //Set message opening status after new download: shows dialog.
            cache.setPDMSMessageShown(false);
        }

        //In case of problems, ignore the exception.
        catch (IOException e) {} //Do Nothing: return null;

        // Still null if any IOException was thrown, including one from the header request.
        return zippedStream;
    }

    //Helper method to display webview after loading.
    protected void showWebView() {
        // Builds the web view but does not show it: the dialog appears only when
        // MessageWebClient.onPageFinished posts a MessageDialogRunner for this view.
        WebView webView = new WebView(context);
        String htmlData = "";
        // For Arabic, HTML wins over plain text: when htmlText exists, htmlText_ar is used if
        // present, else htmlText; only without htmlText do text_ar and then text apply. Other
        // languages use htmlText, else text.
        switch (language) {
            case "ar":
                //Cascading fallback through the available message fields for Arabic.
                if (message.getHtmlText() != null) {
                    if (message.getHtmlTextAr() != null)
                        htmlData = message.getHtmlTextAr();
                    else
                        htmlData = message.getHtmlText();
                }
                else {
                    if (message.getTextAr() != null)
                        htmlData = message.getTextAr();
                    else
                        htmlData = message.getText();
                }
                break;
            default:
                //Cascading fallback to the plain text field.
                if (message.getHtmlText() != null)
                    htmlData = message.getHtmlText();
                else
                    htmlData = message.getText();
        }

        //Apply settings to the webView
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        //Make the webview background transparent.
        webView.setBackgroundColor(Color.TRANSPARENT);
        //Make webView scale-able for all screen sizes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        else
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // The decoded HTML is passed directly, with UTF-8 declared so non-ASCII text such as
        // Arabic is read correctly.
        webView.loadData(htmlData, "text/html; charset=UTF-8", "UTF-8");

        // Loading runs asynchronously, so the client attached right after still receives
        // onPageFinished for this content.
        webView.setWebViewClient(new MessageWebClient(this));
    }

    //Helper method to unzip the downloaded file.
    void unzipToFile(InputStream is) throws IOException {
        // MODE_PRIVATE replaces any earlier file. Every zip entry is appended to this one file, so
        // an archive with a single XML entry yields exactly that XML and several entries are
        // concatenated; each entry is buffered whole in memory before it is written.
        FileOutputStream fos = context.openFileOutput(xmlFileName, Context.MODE_PRIVATE);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        try {
            while (zis.getNextEntry() != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = zis.read(buffer)) != -1)
                    baos.write(buffer, 0, count);
                fos.write(baos.toByteArray());
            }
        } finally {
            // Closing the zip stream also closes the network stream passed in.
            zis.close();
            fos.close();
        }
    }

    //Main XML Parsing method: sets the fields in this.message to the values
    void parseXml() throws IOException, XmlPullParserException {
        //Parse opened file
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Reads the saved file and copies the text after each known start tag into message;
        // unknown tags are ignored, and a repeated tag overwrites the earlier value.
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(context.openFileInput(xmlFileName), "UTF-8");

        //Switch based on field name in XML file. An empty element leaves the parser on its end tag, where getText() is null: the field stays unset.
        String fieldName;
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                fieldName = xpp.getName();
                switch (fieldName) {
                    case "title":
                        // next() moves onto the element's text; the loop's own next() then moves
                        // past it.
                        xpp.next();
                        this.message.setTitle(xpp.getText());
                        break;
                    case "title_ar":
                        xpp.next();
                        this.message.setTitleAr(xpp.getText());
                        break;
                    case "text":
                        xpp.next();
                        this.message.setText(xpp.getText());
                        break;
                    case "text_ar":
                        xpp.next();
                        this.message.setTextAr(xpp.getText());
                        break;
                    case "htmlText":
                        xpp.next();
                        this.message.setHtmlText(xpp.getText());
                        break;
                    case "htmlText_ar":
                        xpp.next();
                        this.message.setHtmlTextAr(xpp.getText());
                        break;
                    case "button":
                        xpp.next();
                        this.message.setButton(xpp.getText());
                        break;
                    case "button_ar":
                        xpp.next();
                        this.message.setButtonAr(xpp.getText());
                        break;
                    case "url":
                        xpp.next();
                        this.message.setUrl(xpp.getText());
                        break;
                    case "ts":
                        xpp.next();
                        this.message.setTs(xpp.getText());
                        break;
                    case "isUrgent":
                        xpp.next();
                        // Only the exact text '1' marks the message urgent; anything else,
                        // including 'true', leaves it false.
                        boolean isUrgent = "1".equals(xpp.getText());
                        this.message.setUrgent(isUrgent);
                        break;
                    default:
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    //Decode all the strings to avoid URLEncoding problems in display.
    void decodeFields() {
        // Only the four body fields are decoded. Decoding turns e.g. '%3Cb%3EHi%3C%2Fb%3E' into
        // '<b>Hi</b>' and also turns '+' into a space; a malformed percent sequence throws
        // IllegalArgumentException, which XmlLoadTask catches as a failed parse.
        if (this.message.getText() != null) {
            try {
                this.message.setText(URLDecoder.decode(this.message.getText(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (this.message.getTextAr() != null) {
            try {
                this.message.setTextAr(URLDecoder.decode(this.message.getTextAr(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (this.message.getHtmlText() != null) {
            try {
                this.message.setHtmlText(URLDecoder.decode(this.message.getHtmlText(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (this.message.getHtmlTextAr() != null) {
            try {
                this.message.setHtmlTextAr(URLDecoder.decode(this.message.getHtmlTextAr(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

}
