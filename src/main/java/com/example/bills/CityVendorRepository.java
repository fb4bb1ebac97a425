/*
 * Wraps VendorLoader's city lookup in a LiveData that holds one fixed value, using whichever
 * VendorLoader was constructed most recently.
 */
package com.example.bills;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Hands out the city whose vendors are to be listed, as resolved by the current VendorLoader.
 */
public class CityVendorRepository {

    private static VendorLoader vendorLoader;

    static void setVendorLoader(VendorLoader loader) {
        vendorLoader = loader;
    }

    /**
     * A LiveData holding the city name to load vendors for: the given city when bill_json lists
     * it, else "All".
     */
    public static LiveData<String> getVendors(String city) {
        // A VendorLoader must have been constructed before this call, or vendorLoader is null. The
        // asset is read on the calling thread and the LiveData is never updated afterwards.
        return new MutableLiveData<>(vendorLoader.resolveCity(city));
    }
}
