/*
 * Stand-in for the store's in-app billing helper (Google Play billing cannot run here). It reports
 * ready, answers unpaid and releases; only a test's own call to recordPurchase records a purchase.
 */
package com.zenlator.easypayas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingHelper {

    public interface BillingListener {
        void onPurchased(Boolean purchased);

        void onBillingError(int responseCode, Throwable error);

        void onPurchaseHistoryRestored();

        void onBillingReady();
    }

    private static final Set<String> purchases = new HashSet<>();

    private BillingListener listener;

    public BillingHelper(String publicKey, String sku, Context context, BillingListener listener, boolean autoConsume) {
        this.listener = listener;
        // Ready as soon as the (absent) billing service would be bound: after the caller's constructor call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (BillingHelper.this.listener != null)
                    BillingHelper.this.listener.onBillingReady();
            }
        });
    }

    public boolean isPurchased(String sku, String payload) {
        synchronized (purchases) {
            return purchases.contains(sku);
        }
    }

    public void release() {
        listener = null;
    }

    /** For tests only: records a purchase of sku, as a completed store purchase would. */
    public static void recordPurchase(String sku) {
        synchronized (purchases) {
            purchases.add(sku);
        }
    }
}
