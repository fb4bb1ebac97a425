/*
 * Single callback that VendorAdapter.ItemClickListener extends.
 */
package com.example.bills.listener;

import android.view.View;

/**
 * Told which vendor row was tapped, by its position in the vendor list.
 */
public interface OnVendorSelectedListener {

    void onItemClick(View view, int position);
}
