/*
 * Builds a title-less dialog that collects a reference number, plus a second number for some
 * vendors. It passes them to BillView along with the vendor's url and alias. The submit listener
 * checks the shown fields, then dismisses the dialog and starts the page; cancel only dismisses.
 */
package com.example.bills;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.example.bills.adapter.VendorAdapter;

/**
 * Asks for the numbers a vendor's bill page needs and opens that page in BillView.
 */
public class BillDialog {

    /**
     * Shows the dialog for the vendor at position of vendorAdapter. The reference field is hinted
     * with referenceLabel. When withSecondNumber is true a second field hinted with secondLabel is
     * shown too; its value goes to BillView as TelephoneNumber. Submitting starts BillView unless a
     * shown field is empty.
     */
    public void show(final Activity activity, final boolean withSecondNumber, String referenceLabel, final String vendorUrl,
                     final String vendorAlias, String secondLabel, VendorAdapter vendorAdapter, int position) {
        final Dialog dialog = new Dialog(activity);
        // The window feature must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bill_dialog);

        ((TextView) dialog.findViewById(R.id.bill_dialog_title)).setText(vendorAdapter.getVendorName(position));
        final EditText referenceNumber = dialog.findViewById(R.id.reference_number);
        final EditText secondNumber = dialog.findViewById(R.id.second_number);
        referenceNumber.setHint(referenceLabel);
        secondNumber.setHint(secondLabel);
        // GONE rather than INVISIBLE, so the hidden field takes no space in the layout.
        secondNumber.setVisibility(withSecondNumber ? View.VISIBLE : View.GONE);

        dialog.findViewById(R.id.bill_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bill_dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ||, the reference check runs first; when it fails, the second field is not
                // checked, so only the reference field shows an error on that tap.
                if (isEmpty(referenceNumber) || (withSecondNumber && isEmpty(secondNumber))) {
                    return;
                }
                Intent intent = new Intent(activity, BillView.class);
                // These string keys are the only link to the receiving screen, which looks the
                // values up by the same strings.
                intent.putExtra("VendorUrl", vendorUrl);
                intent.putExtra("Ref_no", referenceNumber.getText().toString());
                intent.putExtra("VendorAlias", vendorAlias);
                // TelephoneNumber is left out entirely when only one number is asked for.
                if (withSecondNumber) {
                    intent.putExtra("TelephoneNumber", secondNumber.getText().toString());
                }
                // Dismissed before the next screen starts, so the dialog is not still showing over
                // the activity when the user comes back.
                dialog.dismiss();
                activity.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * True when the field holds no text; the field then shows an error.
     */
    private static boolean isEmpty(EditText field) {
        if (TextUtils.isEmpty(field.getText())) {
            // The error is shown on the field itself and is cleared once the user changes its
            // text.
            field.setError(field.getContext().getString(R.string.bill_number_required));
            return true;
        }
        return false;
    }
}
