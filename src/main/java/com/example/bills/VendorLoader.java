/*
 * Reads the bill_json asset again on every lookup and parses it as one JSON object. It answers
 * with the city only when that object has a top-level key of that name. Every other outcome falls
 * back to ALL_CITIES, including a null city, a missing asset and malformed JSON.
 */
package com.example.bills;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Knows which cities the bill_json asset has vendors for. Creating one makes it the loader that
 * CityVendorRepository asks.
 */
public class VendorLoader {

    static final String ALL_CITIES = "All";

    private final Context context;

    public VendorLoader(Context context) {
        // The application context is kept because this instance is reachable through the static
        // field in CityVendorRepository, and an Activity context kept there would stay referenced.
        this.context = context.getApplicationContext();
        // Replaces any earlier loader, so only the most recently constructed one answers.
        CityVendorRepository.setVendorLoader(this);
    }

    /**
     * Returns the city when bill_json has a vendor array for it, else "All" (also for a null city
     * or an asset that cannot be read).
     */
    String resolveCity(String city) {
        try (InputStream inputStream = context.getAssets().open("bill_json")) {
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1, so the asset may be any
            // length.
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                json.write(buffer, 0, n);
            }
            // has checks top-level keys only and matches case-sensitively. With keys Lahore and
            // Karachi, "Lahore" is returned but "lahore" gives All.
            if (city != null && new JSONObject(json.toString("UTF-8")).has(city)) {
                return city;
            }
        } catch (IOException | JSONException e) {
            // Logged and not rethrown, so the method falls through to All.
            e.printStackTrace();
        }
        return ALL_CITIES;
    }
}
