/*
 * Robolectric tests of a bill lookup flow. A main screen lists vendors for the city in a CITY_NAME
 * extra, a panel switches the city, and tapping a vendor opens a dialog for its numbers.
 * Submitting starts a bill activity whose WebView loads that vendor's page. Helpers open the main
 * screen, force the vendor list through an exact layout so holders exist, and read a row as
 * "name/alias". They also fill and submit the dialog, returning the next started intent, which
 * openBill turns into the bill activity.
 */
package com.example.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    /**
     * The second expected page is a prefix; the reference number is appended to it directly.
     */
    private static final String PTCL_URL = "https://dbill.ptcl.net.pk/PTCLSearchInvoice.aspx";
    private static final String LESCO_URL = "https://bill.pitc.com.pk/lescobill/general?refno=";

    private static MainActivity open(String cityName) {
        Intent intent = new Intent().putExtra("CITY_NAME", cityName);
        // A null city passes a null intent, so the activity is also tested with no intent at all,
        // not just a missing extra.
        return Robolectric.buildActivity(MainActivity.class, cityName == null ? null : intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.vendor_recycler_view);
        // An exact 480x1600 measure and layout binds the rows that fit, so
        // findViewHolderForAdapterPosition can return them. It is redone after anything that
        // refills the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.vendor_name)).getText() + "/"
                + ((TextView) row.findViewById(R.id.vendor_alias)).getText();
    }

    /** Taps the vendor row at position and returns the bill dialog it opened. */
    private static Dialog tapVendor(Activity activity, int position) {
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static Intent submit(Activity activity, Dialog dialog, String reference, String second) {
        ((EditText) dialog.findViewById(R.id.reference_number)).setText(reference);
        ((EditText) dialog.findViewById(R.id.second_number)).setText(second);
        dialog.findViewById(R.id.bill_dialog_submit).performClick();
        // Returns null when nothing was started, which the refusal test depends on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static WebView openBill(Intent intent) {
        BillView billView = Robolectric.buildActivity(BillView.class, intent).setup().get();
        // The bill screen's title must equal the VendorAlias extra carried by the intent.
        assertEquals(intent.getStringExtra("VendorAlias"), billView.getTitle().toString());
        return billView.findViewById(R.id.webview);
    }

    @Test
    public void listsTheCityVendorsAndSwitchesCityThroughThePanel() {
        // "Lahore,Punjab" is shown only up to the comma and checks that city's radio button.
        MainActivity activity = open("Lahore,Punjab");
        TextView title = activity.findViewById(R.id.textView1);
        View panel = activity.findViewById(R.id.customdialog);
        RecyclerView list = list(activity);
        assertEquals("Lahore", title.getText().toString());
        assertEquals(R.id.Lahore, ((RadioGroup) activity.findViewById(R.id.radiocitiesgroup)).getCheckedRadioButtonId());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Lahore Electric Supply Company/LESCO", row(list, 0));
        assertEquals("Water and Sanitation Agency Lahore/LWASA", row(list, 2));

        // The drop icon shows the panel and hides the list. Picking a city retitles, hides the
        // panel as GONE and refills the list, so list() is called again to bind the new rows.
        activity.findViewById(R.id.drop_icon).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        activity.findViewById(R.id.Karachi).performClick();
        list = list(activity);
        assertEquals("Karachi", title.getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("K-Electric/K-ELECTRIC", row(list, 0));
        assertEquals("Karachi Water and Sewerage Board/KWSB", row(list, 2));

        activity.findViewById(R.id.drop_icon).performClick();
        // Cancel hides the panel as INVISIBLE rather than GONE and keeps the previously chosen
        // city.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Karachi", title.getText().toString());
    }

    @Test
    public void withoutACityListsAllVendors() {
        // A null intent and a city name with no comma both fall back to "All" with all 18 vendors,
        // as does an intent without a CITY_NAME extra.
        for (String cityName : new String[] {null, "Lahore"}) {
            MainActivity activity = open(cityName);
            assertEquals("All", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
            assertEquals(18, list(activity).getAdapter().getItemCount());
        }
        MainActivity noCityName = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("OTHER", "x")).setup().get();
        assertEquals("All", ((TextView) noCityName.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void ptclBillOpensTheFormPageAndFillsBothNumbers() {
        MainActivity activity = open("Lahore,Punjab");
        // Row 3 of this city needs two numbers, so its dialog shows the second field with a
        // telephone hint.
        Dialog dialog = tapVendor(activity, 3);
        EditText telephone = dialog.findViewById(R.id.second_number);
        assertEquals("Account ID/ESN", ((EditText) dialog.findViewById(R.id.reference_number)).getHint().toString());
        assertEquals("Telephone Number", telephone.getHint().toString());
        assertEquals(View.VISIBLE, telephone.getVisibility());

        Intent intent = submit(activity, dialog, "12345678", "0421234567");
        assertEquals(BillView.class.getName(), intent.getComponent().getClassName());
        // Only the second number is checked on the intent; the reference reaches the page through
        // the injected script.
        assertEquals("0421234567", intent.getStringExtra("TelephoneNumber"));
        WebView page = openBill(intent);
        ShadowWebView webView = shadowOf(page);
        assertEquals(PTCL_URL, webView.getLastLoadedUrl());

        // The test calls the client's onPageFinished itself. The client then evaluates one script
        // that fills both form fields, the telephone with spaces around '=' and the account id
        // without.
        webView.getWebViewClient().onPageFinished(page, PTCL_URL);
        String script = webView.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("txtPhoneNo').value = '0421234567'"));
        assertTrue(script, script.contains("txtAccountID').value='12345678'"));
    }

    @Test
    public void otherBillsOpenTheUrlWithTheNumberAndEmptyNumbersAreRefused() {
        MainActivity activity = open("Lahore,Punjab");
        // Row 0 needs one number, so the second field is GONE.
        Dialog dialog = tapVendor(activity, 0);
        assertEquals("Consumer ID", ((EditText) dialog.findViewById(R.id.reference_number)).getHint().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.second_number).getVisibility());

        // Empty input starts nothing, puts an error on the reference field and leaves the dialog
        // open.
        assertNull(submit(activity, dialog, "", ""));
        assertNotNull(((EditText) dialog.findViewById(R.id.reference_number)).getError());
        assertTrue(dialog.isShowing());

        // The reference is appended to the vendor's address unchanged, leading zeros kept.
        Intent intent = submit(activity, dialog, "04111111111111", "");
        assertEquals(LESCO_URL + "04111111111111", shadowOf(openBill(intent)).getLastLoadedUrl());
    }
}
