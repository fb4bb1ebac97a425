/*
 * Runs the download and parse off the main thread, then decides on the main thread whether to show
 * the message. doInBackground calls loadXmlInBackground with the URL given to execute, and
 * onPostExecute passes its result to onLoadFinished; the loader's fileReady flag carries the
 * outcome between the two.
 */
package com.zenlator.messagelibrary;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

//Async task to download file, and parse it.
class XmlLoadTask extends AsyncTask<String, Integer, String> {
    final MessageLoader loader;

    XmlLoadTask(MessageLoader parent) {
        this.loader = parent;
    }

    //Helper method that downloads, unzips and parses the XML in the background.
    protected String loadXmlInBackground(String... filename) {
        //Open the zip file of the URL and unzip it
        String file = filename[0];
        // A null stream means the download was skipped or failed; any XML saved earlier is then
        // parsed again instead.
        InputStream fileStream = loader.downloadStream(file);
        //Unzip and save the file, if connection is open & stream exists.
        if (fileStream != null) {
            try {
                loader.unzipToFile(fileStream);
            } catch (IOException e) {
                e.printStackTrace();
                //Forget the failed download, so the next load fetches it again.
                loader.cache.setLastDownloadedMessageTime(0);
                loader.cache.setLastModifiedTime(0);
            }
        }
        //Check the File
        File myXML = new File(loader.context.getFilesDir(), "PDMSMessageXML.xml");
        if (myXML.exists())
            loader.fileReady = true;
        else
            loader.fileReady = false;
        //Parse the XML File only if it exists in memory.
        try {
            if (loader.fileReady) { //Parse only if loaded.
                loader.parseXml();
                loader.decodeFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or decode error, runtime ones included, leaves fileReady false, so nothing
            // is shown.
            loader.fileReady = false;
        }

        // The returned text is only logged.
        return "Completed.";
    }

    protected void onLoadFinished(String result) {
        Log.i("PDMSMessage Async Task ", result);
        // Display in UI thread only: show web view only if successfully downloaded and parsed XML
        if (loader.fileReady){
            long currentTime = System.currentTimeMillis();
            long lastDownloadedTime = loader.cache.getLastDownloadedMessageTime();
            //Show only if dialog hasn't been opened after the last download.
            if (loader.message.isUrgent() && (!loader.cache.isPDMSMessageShown())) {
                loader.cache.setPDMSMessageShown(true);
                loader.showWebView();
            }
            else if ((!loader.cache.isPDMSMessageShown()) &&
                    (currentTime >= (lastDownloadedTime + loader.cacheInterval))) {
                loader.cache.setPDMSMessageShown(true);
                loader.showWebView();
            }
        }
    }
    //Method to go into the background - calling the helper method.
    @Override
    protected String doInBackground(String... params) {
        return loadXmlInBackground(params);
    }

    //Method to go back to foreground post background's completion - calling helper method
    @Override
    protected void onPostExecute(String result) {
        onLoadFinished(result);
    }
}
