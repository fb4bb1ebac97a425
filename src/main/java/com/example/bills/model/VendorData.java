/*
 * Plain holder of three mutable lists. The getters return the live lists, so callers can edit
 * their contents in place, and the setters replace them outright.
 */
package com.example.bills.model;

import java.util.ArrayList;

/**
 * The vendors of one city as three parallel lists: index i of each list is the same vendor.
 */
public class VendorData {

    /**
     * The lists start empty, not null, so a fresh VendorData has zero vendors. A getter returns
     * null only after a setter was given null.
     */
    private ArrayList<String> vendorNames = new ArrayList<>();
    private ArrayList<String> vendorAliases = new ArrayList<>();
    private ArrayList<String> vendorUrls = new ArrayList<>();

    public ArrayList<String> getVendorNames() {
        return vendorNames;
    }

    public void setVendorNames(ArrayList<String> vendorNames) {
        this.vendorNames = vendorNames;
    }

    public ArrayList<String> getVendorAliases() {
        return vendorAliases;
    }

    public void setVendorAliases(ArrayList<String> vendorAliases) {
        this.vendorAliases = vendorAliases;
    }

    public ArrayList<String> getVendorUrls() {
        return vendorUrls;
    }

    public void setVendorUrls(ArrayList<String> vendorUrls) {
        this.vendorUrls = vendorUrls;
    }
}
