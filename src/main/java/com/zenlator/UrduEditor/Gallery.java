/*
 * Lets the user search the web for images, shows the returned image URLs in a grid, and returns
 * the picked image to the caller as a PNG file. A query from the search button or the keyboard
 * search action is stored under "Last_Search" in the "MyPref" preferences. It is then URL-encoded
 * into a request that SearchTask runs, and the JSON reply fills imageUrls, the list the grid
 * adapter reads. The stored query is rerun whenever the screen is created. Tapping a cell starts
 * DownloadTask, which decodes the image and passes it to saveBitmap; on success the screen
 * finishes with the file path as its result.
 */
package com.zenlator.UrduEditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery extends AppCompatActivity {
    GridView gridView;
    /**
     * Shared by the grid adapter, by SearchTask, which appends to it, and by the click listener,
     * which reads the tapped position. Each search clears it rather than replacing it, so all
     * three keep the same list object.
     */
    ArrayList<String> imageUrls;

    /**
     * Replaced by a new adapter over imageUrls on each search; SearchTask refreshes whichever
     * adapter is current when its reply arrives.
     */
    ImageAdapter adapter;

    Button searchButton;
    EditText searchInput;
    /**
     * Set before the write is attempted, so it holds the path even when saving fails.
     */
    String savedPath;
    /**
     * downloadDialog is created once and reused by every download, while searchDialog is made anew
     * for each search and dismissed by SearchTask.
     */
    ProgressDialog downloadDialog,searchDialog;
    String searchUrl,lastQuery;
    /**
     * Only the last query is kept here, under "Last_Search".
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;


    /**
     * Writes to the external cache as name + ".png", replacing any file of that name. It then
     * finishes with RESULT_OK, "result" holding the full path and "image_name" the file name. If
     * the bitmap is null or the write fails, the error is logged and the screen stays open with no
     * result.
     */
    public void saveBitmap(Bitmap bitmap, String name) {
        // DownloadTask always passes "Google", so each save writes Google.png and overwrites the
        // previous pick.
        File image = new File(getExternalCacheDir(), name+".png");
        savedPath=image.getPath();
        Log.e("swsw",savedPath);

        try (FileOutputStream outStream = new FileOutputStream(image)) {
            // A false return from compress becomes an IOException so it takes the same logged,
            // no-result path as a failed write; PNG is lossless, so the quality of 100 has no
            // effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) throw new IOException("PNG not written");
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("result",savedPath);
        returnIntent.putExtra("image_name",name+".png");
        setResult(RESULT_OK,returnIntent);
        finish();
    }


    /**
     * Encodes the query as UTF-8 form data, so "red car" becomes "red+car", and builds a request
     * for large PNG or JPG images with safe filtering. It stores the request in searchUrl and
     * starts a SearchTask on it. The reply is handled later on the main thread, so adapter and
     * searchDialog must exist by then.
     */
    public void search(String query) {

        String encodedQuery;
        try {
            // String.valueOf turns a null query into the text "null" instead of throwing.
            encodedQuery = URLEncoder.encode(String.valueOf(query), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback to the raw query is not expected to run.
            encodedQuery = query;
        }

        searchUrl = "https://www.googleapis.com/customsearch/v1?q="+encodedQuery+"&cx=YOUR_SEARCH_ENGINE_ID&fileType=png%2C+jpg&imgSize=large&safe=high&key=YOUR_API_KEY";

        new SearchTask().execute(searchUrl);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        // Created here because onDestroy dismisses it unconditionally, even if no download ever
        // ran.
        downloadDialog=new ProgressDialog(this);
        imageUrls = new ArrayList<>();

        gridView = findViewById(R.id.gridview);
        searchInput = findViewById(R.id.search_et);
        searchButton = findViewById(R.id.search_btn);

        // Application-context preferences, so the stored query outlives this screen and is found
        // the next time it opens.
        prefs = getApplicationContext().getSharedPreferences(
                "MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A previous query is rerun at once, so reopening the screen shows the last results
        // without any input.
        if(prefs.getString("Last_Search",null)!=null){
            searchDialog=new ProgressDialog(this);
            searchDialog.setTitle("Search Image");
            searchDialog.setMessage("Loading...");
            searchDialog.setIndeterminate(false);
            searchDialog.show();
            // The adapter is created before search() and attached after it; the reply cannot be
            // handled until onCreate returns, so both are in place by then.
            adapter = new ImageAdapter(this, imageUrls);
            search(prefs.getString("Last_Search",null));
            gridView.setAdapter(adapter);
        }
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action is consumed; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Clearing the shared list empties the grid first; without it, the results of
                    // successive searches would pile up in one grid.
                    imageUrls.clear();
                    searchDialog=new ProgressDialog(Gallery.this);
                    searchDialog.setTitle("Search Image");
                    searchDialog.setMessage("Loading...");
                    searchDialog.setIndeterminate(false);
                    searchDialog.show();
                    lastQuery=searchInput.getText().toString();

                    // The query is committed synchronously and then read back from prefs, so the
                    // search uses exactly what was just saved.
                    prefsEditor.putString("Last_Search",lastQuery);
                    prefsEditor.commit();
                    adapter = new ImageAdapter(Gallery.this, imageUrls);
                    search(prefs.getString("Last_Search",null));
                    gridView.setAdapter(adapter);

                    handled = true;
                }
                return handled;
            }
        });

        // Performs the same steps as the keyboard search action.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageUrls.clear();
                searchDialog=new ProgressDialog(Gallery.this);
                searchDialog.setTitle("Search Image");
                searchDialog.setMessage("Loading...");
                searchDialog.setIndeterminate(false);
                searchDialog.show();
                lastQuery=searchInput.getText().toString();

                prefsEditor.putString("Last_Search",lastQuery);
                prefsEditor.commit();

                adapter = new ImageAdapter(Gallery.this, imageUrls);
                search(prefs.getString("Last_Search",null));
                gridView.setAdapter(adapter);
            }
        });
        // Position i indexes imageUrls directly, since the adapter shows that same list in order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              new DownloadTask().execute(imageUrls.get(i));
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes down a dialog still showing when the screen closes, for example after saveBitmap
        // has called finish.
        downloadDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    class SearchTask extends AsyncTask<String, Void, String> {

        /**
         * Performs a GET with 5-second connect and read timeouts and returns the body as a single
         * string with line breaks dropped. Any non-200 status, timeout or exception yields "",
         * which onPostExecute treats as a reply with no results.
         */
        public String fetchBody(String urlLink, String context) {
            String mResponse = "";
                try {
                    URL url = new URL(urlLink);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    int responseCode;

                        try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setReadTimeout(5000);

                        // present a desktop browser user agent
                        urlConnection.setRequestProperty("User-Agent",
                                "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");

                        urlConnection.connect();
                        responseCode = urlConnection.getResponseCode();

                        // Every status other than 200, redirects included, gives an empty body.
                        if (responseCode == HttpURLConnection.HTTP_OK) {

                            BufferedReader in = new BufferedReader(new InputStreamReader(
                                    urlConnection.getInputStream()));
                            String line = in.readLine();

                            // read the result sent by server
                            while (line != null) {
                                // bizarre reply from server
                                if (line.equals("[\"FAILED_TO_PARSE_REQUEST_BODY\"]"))
                                        mResponse = "";
                                else mResponse += line;

                                line = in.readLine();
                            }

                            in.close();
                            urlConnection.disconnect();
                        } else {
                            urlConnection.disconnect();
                            mResponse = "";
                        }
                            //IF we do not get response with-in 5 sec, means Net connection is not OK
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            urlConnection.disconnect();
                            mResponse = "";
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            urlConnection.disconnect();
                            mResponse = "";
                        }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mResponse = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    mResponse = "";
                }

            return mResponse;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used, with surrounding whitespace trimmed.
            return fetchBody(urls[0].trim(), "");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("dds",result);
            try {

                JSONObject root = new JSONObject(result);

                // A response without "items", including the empty string from fetchBody, throws
                // JSONException, which is logged and closes the loading dialog. Each cse_image
                // entry adds its src, so one result can add several URLs.
                JSONArray items = root.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {

                    JSONObject item = items.getJSONObject(i);
                    if (item.has("pagemap")) {

                        JSONObject pagemap = item.getJSONObject("pagemap");
                        if (pagemap.has("cse_image")) {
                            JSONArray cse_image = pagemap.getJSONArray("cse_image");
                            for (int k = 0; k < cse_image.length(); k++) {
                                JSONObject img = cse_image.getJSONObject(k);
                                // An entry without "src" throws JSONException and ends the loop
                                // there; URLs added before it stay in imageUrls.
                                String src = img.getString("src");

                                imageUrls.add(src);

                            }
                        }
                    }
                }
                // notifyDataSetChanged followed by setting the adapter again makes the grid redraw
                // with the newly appended URLs.
                adapter.notifyDataSetChanged();
                gridView.setAdapter(adapter);
                searchDialog.dismiss();


            } catch (JSONException e) {
                e.printStackTrace();
                searchDialog.dismiss();
            }
        }
    }

    /**
     * Fetches one image URL on a background thread, decodes it and hands it straight to saveBitmap
     * from that thread, with downloadDialog shown around the work.
     */
    private class DownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bitmap=null;
            try (InputStream in = new URL(url).openStream()) {
               // decodeStream returns null for data it cannot decode, and saveBitmap then logs the
               // error and returns without a result.
               bitmap = BitmapFactory.decodeStream(in);
                saveBitmap(bitmap,"Google");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadDialog.setTitle("Download Image");
            downloadDialog.setMessage("Loading...");
            downloadDialog.setIndeterminate(false);
            downloadDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs whether or not the download succeeded; a pick that was not saved leaves the
            // screen open.
            downloadDialog.dismiss();
            // saveBitmap calls finish only after a successful save, so isFinishing separates
            // success from failure, and only an unsaved pick shows the toast.
            if (!isFinishing()) {
                Toast.makeText(Gallery.this, "This image could not be opened", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
