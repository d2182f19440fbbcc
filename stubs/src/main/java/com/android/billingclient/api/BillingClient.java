// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing 3.x, not served).
// Answers unpaid: setup OK, nothing owned, no product offered, a purchase flow ends SERVICE_UNAVAILABLE.
// Test-only hooks (never called by the app): offerForTest(SkuDetails...) makes querySkuDetailsAsync
// offer those SKUs; purchaseForTest(Purchase) makes launchBillingFlow deliver OK with that purchase,
// which is then owned until consumed. offerForTest() and purchaseForTest(null) restore the default.
// Listeners are answered synchronously on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static List<SkuDetails> offered = Collections.emptyList();
    private static Purchase testPurchase;
    private static final List<Purchase> owned = new ArrayList<>();

    public static void offerForTest(SkuDetails... skus) {
        offered = Arrays.asList(skus);
    }

    public static void purchaseForTest(Purchase purchase) {
        testPurchase = purchase;
        owned.clear();
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Play Billing's build() throws IllegalArgumentException without a listener or an
         * enablePendingPurchases() call; this always builds.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Answers OK at once on the calling thread, whereas Play Billing connects to its service and
     * answers later on the main thread.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(offered));
    }

    /**
     * No purchase screen appears: the listener hears the result before this returns, whereas Play
     * Billing returns once the flow starts and reports the purchase later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (testPurchase == null) {
            BillingResult result = new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE);
            listener.onPurchasesUpdated(result, null);
            return result;
        }
        owned.add(testPurchase);
        BillingResult result = new BillingResult(BillingResponseCode.OK);
        listener.onPurchasesUpdated(result, Collections.singletonList(testPurchase));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                owned.remove(p);
                consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken());
                return;
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
    }
}
