/*
 * Binds vendor lists, read once from VendorStorage when the adapter is built, to RecyclerView rows
 * and passes each row tap to an optional listener as the row's adapter position. The row count
 * comes from the names list, and the alias and URL at the same index belong to the same vendor. A
 * caller holding a tapped position uses the getVendor* methods to get that vendor's details.
 * Vendors saved to storage later are not shown until a new adapter is built.
 */
package com.example.bills.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bills.R;
import com.example.bills.listener.OnVendorSelectedListener;
import com.example.bills.model.VendorData;
import com.example.bills.storage.VendorStorage;

/**
 * One row per vendor saved in VendorStorage: the vendor's name and alias. Tapping a row tells the
 * item click listener its position.
 */
public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.ViewHolder> {

    /**
     * A vendor row was tapped.
     */
    public interface ItemClickListener extends OnVendorSelectedListener {
    }

    private final LayoutInflater inflater;
    private final VendorData vendorData;
    private ItemClickListener itemClickListener;

    public VendorAdapter(Context context, VendorStorage vendorStorage) {
        inflater = LayoutInflater.from(context);
        // A snapshot: getVendorData builds a new VendorData from preferences on each call, so
        // later saves don't reach this adapter.
        vendorData = vendorStorage.getVendorData();
    }

    /**
     * May be set or replaced at any time; taps made while it is null are ignored.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public String getVendorName(int position) {
        return vendorData.getVendorNames().get(position);
    }

    public String getVendorAlias(int position) {
        return vendorData.getVendorAliases().get(position);
    }

    public String getVendorUrl(int position) {
        return vendorData.getVendorUrls().get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.vendor_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.vendorName.setText(getVendorName(position));
        holder.vendorAlias.setText(getVendorAlias(position));
    }

    @Override
    public int getItemCount() {
        // Only the names list sets the row count. The alias and URL lists need at least as many
        // entries for binding and lookups at every position to succeed.
        return vendorData.getVendorNames().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView vendorName;
        final TextView vendorAlias;

        ViewHolder(View itemView) {
            super(itemView);
            vendorName = itemView.findViewById(R.id.vendor_name);
            vendorAlias = itemView.findViewById(R.id.vendor_alias);
            // The holder is the click listener, so each row view gets its listener once at
            // creation rather than on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while a data change has not
                // yet been laid out.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
