/*
 * Persists a VendorData as three JSON-array strings in the private bill_vendors preferences file
 * and rebuilds it from them. saveVendorData writes all three keys in one edit, applied to disk
 * asynchronously but visible in memory at once. getVendorData reads each key independently into a
 * fresh VendorData, so a key that was never saved reads as an empty list.
 */
package com.example.bills.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.bills.model.VendorData;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the vendor lists of the city last loaded in shared preferences, each list as a JSON array.
 */
public class VendorStorage {

    private static final String PREFERENCES_NAME = "bill_vendors";
    private static final String KEY_NAMES = "vendor_names";
    private static final String KEY_ALIASES = "vendor_aliases";
    private static final String KEY_URLS = "vendor_urls";

    private final SharedPreferences preferences;

    public VendorStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void saveVendorData(VendorData vendorData) {
        // One editor covers all three keys so they are committed together. new JSONArray(list)
        // turns each list into a JSON array of strings, for example ["A","B"].
        preferences.edit()
                .putString(KEY_NAMES, new JSONArray(vendorData.getVendorNames()).toString())
                .putString(KEY_ALIASES, new JSONArray(vendorData.getVendorAliases()).toString())
                .putString(KEY_URLS, new JSONArray(vendorData.getVendorUrls()).toString())
                .apply();
    }

    public VendorData getVendorData() {
        VendorData vendorData = new VendorData();
        vendorData.setVendorNames(readList(KEY_NAMES));
        vendorData.setVendorAliases(readList(KEY_ALIASES));
        vendorData.setVendorUrls(readList(KEY_URLS));
        return vendorData;
    }

    private ArrayList<String> readList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // The default "[]" yields an empty list before the first save instead of a parse
            // error.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // If a stored value does not parse, only that key's list comes back empty; the other
            // two lists are read on their own.
            e.printStackTrace();
        }
        return list;
    }
}
