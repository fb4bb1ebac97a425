/*
 * Runs the payment screens against a server at localhost, driving them by clicks and checking or
 * preparing server state by direct API calls. The screens do their network work in the background,
 * so until() polls the main looper for a condition, started() takes the next started intent from
 * the application shadow, and open() builds the next screen from it; each test walks its flow
 * screen by screen in that order. AppPreferences is the store the screens share: PDU for the
 * username, PDP, PDUT for the token, UID, and keys prefixed with the product id. call() posts
 * name/value pairs through ApiClient and parses the JSON reply.
 */
package com.zenlator.easypayas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** The payment screens against the payment stand-in (run through stubs/run.sh). */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
    /**
     * Sent as ApplicationPurchaseID, and also the prefix of per-product preference keys and order
     * ids.
     */
    static final String PRODUCT = "remove_ads";
    /**
     * Fresh emails and contacts keep each test from hitting accounts already on the server, which
     * the server refuses as taken.
     */
    static final Random random = new Random();

    final Application context = RuntimeEnvironment.getApplication();
    /**
     * The preferences the screens write; tests read them to check results and seed them to set up
     * a state.
     */
    final AppPreferences preferences = new AppPreferences(context);

    /** Runs the main looper until the background tasks have brought about the condition. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds with a 50 ms sleep give about 20 seconds; idling before each check lets
        // results posted from background threads arrive first.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the last task's progress dialog is gone. */
    static void settled() throws InterruptedException {
        // The latest dialog shown is taken to be the running task's progress dialog.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the next screen that was started and returns its intent. */
    Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-slot array carries the intent out of the lambda; each intent is removed as it is
        // read, so it is returned only once.
        until(() -> (next[0] = shadowOf(context).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, so an intent caught by started() can be opened
        // as if the system delivered it.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    static Intent forProduct() {
        return new Intent().putExtra("ApplicationPurchaseID", PRODUCT);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Arguments alternate name, value, so their count must be even.
     */
    static JSONObject call(String path, String... pairs) throws Exception {
        List<NameValuePair> values = new java.util.ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2)
            values.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        return new JSONObject(ApiClient.post(values, "http://localhost/easypayas/" + path));
    }

    static String newEmail() {
        return "user" + random.nextInt(1_000_000_000) + "@example.pk";
    }

    static String newContact() {
        // 100,000,000 plus up to 899,999,999 is always nine digits, so the result is ten digits
        // starting with 3, the 3XXXXXXXXX form the signup screen takes; with a leading 0 it is the
        // form sent straight to the server.
        return "3" + (100_000_000 + random.nextInt(900_000_000));
    }

    /** A user made on the server, logged in as the login screen leaves it; returns the user's id. */
    String loggedIn() throws Exception {
        // Returns the token from the reply's "details", the same value stored under PDUT.
        String email = newEmail();
        call("APICall/CreateUser", "name", "Sana", "email", email, "password", "secret123", "contact", "0" + newContact());
        JSONObject login = call("APICall/getToken", "username", email, "password", "secret123");
        preferences.put("PDUT", login.getString("details"));
        preferences.put("UID", login.getString("user_id"));
        return login.getString("details");
    }

    @Test
    public void signupThenLoginShowsTheProduct() throws Exception {
        open(AddAccountActivity.class, forProduct()).findViewById(R.id.buttonSignup).performClick();
        SignupActivity signup = open(SignupActivity.class, started());
        String email = newEmail(), contact = newContact();
        // On step one Name and Name2 hold the email and its confirmation; on step two the Email
        // field holds the full name.
        type(signup, R.id.Name, email);
        type(signup, R.id.Name2, email);
        type(signup, R.id.Contact, contact);
        signup.findViewById(R.id.buttonNext).performClick();

        SignupSecondLevelActivity second = open(SignupSecondLevelActivity.class, started());
        type(second, R.id.Email, "Sana Tariq");
        type(second, R.id.Password, "secret123");
        type(second, R.id.rePassword, "secret123");
        second.findViewById(R.id.buttonNext).performClick();

        // Only the username is kept, no password: login opens with the e-mail filled in.
        Intent account = started();
        assertEquals(AddAccountActivity.class.getName(), account.getComponent().getClassName());
        // The username is written after the signup request finishes in the background, so the test
        // waits for it.
        until(() -> preferences.get("PDU").equals(email));
        assertEquals("", preferences.get("PDP"));
        open(AddAccountActivity.class, account).findViewById(R.id.buttonLogin).performClick();
        LoginActivity login = open(LoginActivity.class, started());
        assertEquals(email, text(login, R.id.Email));
        type(login, R.id.Password, "secret123");
        login.findViewById(R.id.buttonNext).performClick();
        Intent purchase = started();
        // Login starts the purchase screen and then finishes, passing the stored token as "Token".
        until(login::isFinishing);
        assertEquals(PurchaseItemsActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(preferences.get("PDUT"), purchase.getStringExtra("Token"));
        assertEquals("", preferences.get("PDP"));

        PurchaseItemsActivity items = open(PurchaseItemsActivity.class, purchase);
        // Price and name arrive from the server after the screen opens.
        until(() -> text(items, R.id.AppPrice).equals("Rs.150/-"));
        assertEquals("Remove Ads", text(items, R.id.AppName));
    }

    @Test
    public void signupFormsRefuseBadValuesAndTakenAccounts() throws Exception {
        SignupActivity signup = open(SignupActivity.class, forProduct());
        String email = newEmail(), contact = newContact();
        type(signup, R.id.Name, email);
        type(signup, R.id.Name2, "other" + email);
        type(signup, R.id.Contact, "0" + contact);
        signup.findViewById(R.id.buttonNext).performClick();
        // Checked on the device before any request: a contact with a leading 0 fails the format,
        // and mismatched emails mark the Name field.
        assertEquals("Invalid Contact Number. (Format 3XXXXXXXXX)", error(signup, R.id.Contact));
        assertEquals("Email Address does not match.", error(signup, R.id.Name));

        // Taken e-mail and contact: the server refuses with the details the screen matches.
        call("APICall/CreateUser", "name", "Sana", "email", email, "password", "secret123", "contact", "0" + contact);
        type(signup, R.id.Name2, email);
        type(signup, R.id.Contact, contact);
        signup.findViewById(R.id.buttonNext).performClick();
        // The server's refusal arrives later; String.valueOf turns a not-yet-set error into the
        // text "null" so the comparison just fails and polling goes on.
        until(() -> "Email Already exists.".contentEquals(String.valueOf(error(signup, R.id.Name))));
        String other = newEmail();
        type(signup, R.id.Name, other);
        type(signup, R.id.Name2, other);
        // With a fresh email only the contact is still taken.
        signup.findViewById(R.id.buttonNext).performClick();
        until(() -> "Contact Already exists.".contentEquals(String.valueOf(error(signup, R.id.Contact))));

        // Step two is opened directly with the Username and Contact extras step one would pass.
        Intent step2 = new Intent(forProduct()).putExtra("Username", other).putExtra("Contact", "0" + newContact());
        SignupSecondLevelActivity second = open(SignupSecondLevelActivity.class, step2);
        type(second, R.id.Email, "Sana");
        second.findViewById(R.id.buttonNext).performClick();
        // "Sana" has four characters, under the five-character minimum.
        assertEquals("Full Name must be atleast 5 characters long.", error(second, R.id.Email));
        type(second, R.id.Email, "Sana Tariq");
        type(second, R.id.Password, "secret12");
        type(second, R.id.rePassword, "secret13");
        second.findViewById(R.id.buttonNext).performClick();
        assertEquals("Password Does Not Match.", error(second, R.id.rePassword));

        // Back returns to step one with its values.
        second.findViewById(R.id.buttonBack).performClick();
        // Back starts step one with step two's extras, and its fields are filled from them.
        SignupActivity back = open(SignupActivity.class, started());
        assertEquals(other, text(back, R.id.Name2));
        assertEquals(step2.getStringExtra("Contact"), text(back, R.id.Contact));
    }

    @Test
    public void loginValidatesAndMarksAWrongPassword() throws Exception {
        String email = newEmail();
        call("APICall/CreateUser", "name", "Sana", "email", email, "password", "secret123", "contact", "0" + newContact());
        LoginActivity login = open(LoginActivity.class, forProduct());
        // Empty fields are marked without any request being made.
        login.findViewById(R.id.buttonNext).performClick();
        assertEquals("Please Enter a Email or Username.", error(login, R.id.Email));
        assertEquals("Please Enter a Password.", error(login, R.id.Password));

        type(login, R.id.Email, email);
        type(login, R.id.Password, "secret124");
        login.findViewById(R.id.buttonNext).performClick();
        // A wrong password marks the Email field, keeps the screen open and stores no token.
        until(() -> "Wrong Usernme / Password.".contentEquals(String.valueOf(error(login, R.id.Email))));
        assertFalse(login.isFinishing());
        assertEquals("", preferences.get("PDUT"));

        // A login that cannot go on (here no product to buy) says so.
        LoginActivity bare = open(LoginActivity.class, new Intent());
        type(bare, R.id.Email, email);
        type(bare, R.id.Password, "secret123");
        // With no product id in the intent, a correct login still cannot go on and marks the Email
        // field.
        bare.findViewById(R.id.buttonNext).performClick();
        until(() -> "Login failed. Please try again.".contentEquals(String.valueOf(error(bare, R.id.Email))));
        assertFalse(bare.isFinishing());
    }

    @Test
    public void otcTokenStaysPendingUntilTheTestMarksItPaid() throws Exception {
        String token = loggedIn();
        PurchaseItemsActivity items = open(PurchaseItemsActivity.class, new Intent(forProduct()).putExtra("Token", token));
        until(() -> text(items, R.id.AppPrice).equals("Rs.150/-"));
        // The default spinner choice, Easy Paisa Outlet, leads Buy to the OTC screen.
        assertEquals("Easy Paisa Outlet", ((Spinner) items.findViewById(R.id.spinner)).getSelectedItem());
        items.findViewById(R.id.Buy).performClick();

        EasyPaisaOTCActivity otc = open(EasyPaisaOTCActivity.class, started());
        settled();
        // Once its request settles, the OTC screen shows an eight-digit token, the price and a
        // weekday-led expiry text.
        String paymentToken = text(otc, R.id.tokenNumber);
        assertTrue(paymentToken.matches("\\d{8}"));
        assertEquals("Rs.150/-", text(otc, R.id.orderIdDetails));
        assertTrue(text(otc, R.id.expiryDateDetails).matches(otc.getString(R.string.ExpiryDate) + " \\w+day, \\d\\d \\w+ \\d{4}\\."));

        otc.findViewById(R.id.btnPaidToken).performClick();
        // The paid check on an unpaid order shows a PENDING toast, keeps the screen open and
        // rewrites the expiry text without the space after the comma; the server still reports no
        // purchase.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(" transactionStatus : PENDING Amoount:150", ShadowToast.getTextOfLatestToast());
        assertTrue(text(otc, R.id.expiryDateDetails).matches(".* \\w+day,\\d\\d \\w+ \\d{4}\\."));
        assertFalse(otc.isFinishing());
        JSONObject bought = call("APICall/CheckUserPurchases", "token", token, "identifier", PRODUCT, "deviceId", "");
        assertEquals("Not purchased.", bought.getString("details"));

        // With a saved token the purchase screen goes straight on to the token screen.
        open(PurchaseItemsActivity.class, new Intent(forProduct()).putExtra("Token", token));
        assertEquals(EasyPaisaOTCActivity.class.getName(), started().getComponent().getClassName());

        // Only the test's own call marks the order paid; then the check saves the transaction.
        String orderId = preferences.get(PRODUCT + "_PDOI");
        // stub/settle marks the order PAID by default, or sets the status given in "status".
        assertEquals("PAID", call("stub/settle", "OrderID", orderId).getString("transactionStatus"));
        otc.findViewById(R.id.btnPaidToken).performClick();
        until(otc::isFinishing);
        // A paid check stores "1" under EP_PB, finishes the screen and records the purchase on the
        // server.
        assertEquals("1", preferences.get("EP_PB"));
        bought = call("APICall/CheckUserPurchases", "token", token, "identifier", PRODUCT, "deviceId", "");
        assertEquals("Purchased.", bought.getString("details"));

        // Reversing the paid order withdraws the purchase.
        assertEquals("REVERSED", call("stub/settle", "OrderID", orderId, "status", "REVERSED").getString("transactionStatus"));
        bought = call("APICall/CheckUserPurchases", "token", token, "identifier", PRODUCT, "deviceId", "");
        assertEquals("Not purchased.", bought.getString("details"));
    }

    /** Enters the number in the mobile account dialog and waits for any request it makes. */
    static void payByMobileAccount(Activity items, String number) throws InterruptedException {
        // The dialog's view is its EditText; the positive button submits the number, and settled()
        // waits for its progress dialog.
        items.findViewById(R.id.Buy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settled();
    }

    @Test
    public void mobileAccountDialogAndChangeAccount() throws Exception {
        String token = loggedIn();
        // PDU is set to another value so that ChangeAccount's clearing of it shows.
        preferences.put("PDU", "someone@example.pk");
        PurchaseItemsActivity items = open(PurchaseItemsActivity.class, new Intent(forProduct()).putExtra("Token", token));
        until(() -> text(items, R.id.AppPrice).equals("Rs.150/-"));
        ((Spinner) items.findViewById(R.id.spinner)).setSelection(1);
        // Mobile account orders use the product id and the user id joined by a dash.
        String orderId = PRODUCT + "-" + preferences.get("UID");
        // After the 10-digit and 15-digit numbers the server still answers 0002 for the order; the
        // 11-digit number goes through, shown as 0000 in the toast, leaving the order pending with
        // no payment token.
        payByMobileAccount(items, "0345123456");
        payByMobileAccount(items, "034512345678901");
        assertEquals("0002", call("APICall/EasyPaisaCheckTransection", "OrderID", orderId).getString("responseCode"));
        payByMobileAccount(items, "03451234567");
        assertEquals("responseCode: 0000 Order ID : " + orderId, ShadowToast.getTextOfLatestToast());
        JSONObject order = call("APICall/EasyPaisaCheckTransection", "OrderID", orderId);
        assertEquals("PENDING", order.getString("transactionStatus"));
        assertEquals("", order.getString("paymentToken"));

        // ChangeAccount clears the username and token, opens the account screen and finishes.
        items.findViewById(R.id.ChangeAccount).performClick();
        assertEquals("", preferences.get("PDU"));
        assertEquals("", preferences.get("PDUT"));
        assertEquals(AddAccountActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(items.isFinishing());
    }

    @Test
    public void expiredSavedTokenResetsAtOnce() throws Exception {
        // The saved token's expiry is already past, so on opening the OTC screen clears the token
        // and order id, starts LoginActivity and finishes.
        preferences.put(PRODUCT + "_PDTK", "12345678");
        preferences.put(PRODUCT + "_PDOI", PRODUCT + "-1");
        preferences.put(PRODUCT + "_PDED", "2020-01-01T10:00:00.000+0500");
        preferences.put(PRODUCT + "_PDEDE", "Wednesday 01 Jan 2020 10:00 AM");
        EasyPaisaOTCActivity otc = open(EasyPaisaOTCActivity.class, new Intent(forProduct()).putExtra("Token", "t"));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(otc.isFinishing());
        assertEquals("", preferences.get(PRODUCT + "_PDTK"));
        assertEquals("", preferences.get(PRODUCT + "_PDOI"));
    }
}
