/*
 * Wraps the Play Billing client for consumable in-app products and reports every outcome to a
 * BillingUpdatesListenerPresenter. The constructor connects and then queries owned purchases,
 * while querySkuDetails and initiatePurchaseFlow let the caller list products and buy one.
 * Purchases from a query and from the Play purchase callback both pass through onPurchasesUpdated.
 * There, handlePurchase keeps only those with a valid signature in mPurchases, storeTokensToSKU
 * maps each SKU to its token, and each token is consumed. When a consume succeeds, the token is
 * looked up in that map and the matching product is reported as a PurchasedToken.
 */
package com.almerex.itracksoccer.Billing;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles in-app billing.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /**
     * Base64 input that Security.xorDecryptKey combines with DECRYPT_KEY to produce the public key
     * passed to Security.verifyPurchase.
     */
    private static final String encryptedKey = "";
    private static final String DECRYPT_KEY = "";

    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;

    /**
     * True if billing service is connected now.
     */
    private boolean mIsServiceConnected = false;

    /**
     * Used to launch the billing flow and to show the SKU error toast, and checked with
     * isFinishing before querying SKUs or reporting an error.
     */
    private final Activity mActivity;

    // Billing response codes
    private int mBillingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    /**
     * Receives connection state, SKU details, purchase errors and each credited product.
     */
    private BillingUpdatesListenerPresenter gameActivityBillingPresenter;

    /**
     * One of the three SKUs requested in querySkuDetails and matched after consumption; a consumed
     * SKU that equals none of them credits nothing.
     */
    private String PRODUCT_ID_1 = "";

    private String PRODUCT_ID_10 = "";

    private String PRODUCT_ID_50 = "";

    /**
     * Verified purchases from the latest update, filled by handlePurchase and read by
     * storeTokensToSKU and onConsumeStart; only onQueryPurchasesFinished clears it.
     */
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    /**
     * Maps each SKU to its purchase token and is rebuilt by storeTokensToSKU before consumption
     * starts; it stays null until the first batch of verified purchases arrives.
     */
    private HashMap<String, String> tokenSKUMap = null;

    public interface BillingUpdatesListenerPresenter {

        /**
         * Called once per successful consume whose SKU equals one of the three product IDs.
         */
        void onAddPurchasedToken(Constants.PurchasedToken purchasedToken);

        void onBillingServiceConnected(boolean connected);

        void onPurchaseErrors(String title);

        void onSKUDetailsRetrieved(List<SkuDetails> skuDetailsList);

        void onSKUDetailsQueryError(String s);
    }

    /**
     * The client is built with pending purchases enabled and with this object as its purchase
     * listener. The connect runnable runs after a successful setup and also after a disconnect, so
     * the presenter gets the current flag either way. queryPurchases then goes through
     * executeServiceRequest, which reconnects if the flag is false.
     */
    public BillingManager(Activity activity, final BillingUpdatesListenerPresenter gameActivityBillingPresenter) {
        mActivity = activity;
        this.gameActivityBillingPresenter = gameActivityBillingPresenter;
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                gameActivityBillingPresenter.onBillingServiceConnected(mIsServiceConnected);
                // Query for purchases even for the first run
                queryPurchases();
            }
        });
    }

    public BillingClient getmBillingClient() {
        return this.mBillingClient;
    }

    /**
     * Starts a connection to Google Play Store.
     * The optional [executeOnSuccess] work runs once setup succeeds or the service disconnects.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // onBillingSetupFinished runs the work only when setup returns OK, but
        // onBillingServiceDisconnected runs it too, so executeOnSuccess must cope with running
        // while there is no connection.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }

                }
                // Saved for every setup result, after the work has run, so displayAnErrorIfNeeded
                // later sees the last setup code rather than a SKU query code.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
                if (executeOnSuccess != null) {
                    executeOnSuccess.run();
                }
            }
        });
    }

    /**
     * Queries owned in-app purchases and passes them on to onPurchasesUpdated.
     */
    public void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                // Synchronous query of owned INAPP purchases; the result is fed through the same
                // path as a fresh purchase.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }



    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // A non-OK query result is dropped without any presenter callback.
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        // Cleared so the batch holds only this query's purchases before they are verified again
        // and consumed.
        mPurchases.clear();
        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }

    /**
     * Calls the client directly instead of going through executeServiceRequest, so no reconnect is
     * attempted first.
     */
    public void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID_1);
        skuList.add(PRODUCT_ID_10);
        skuList.add(PRODUCT_ID_50);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // OK with a non-empty list goes to the presenter, and OK with a null or
                        // empty list goes to displayAnErrorIfNeeded. Any other code shows a short
                        // toast with the client's debug message and makes no presenter callback.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if(skuDetailsList != null && skuDetailsList.size() > 0)
                                gameActivityBillingPresenter.onSKUDetailsRetrieved(skuDetailsList);

                            if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                displayAnErrorIfNeeded();

                            }
                        }else{
                            Toast.makeText(mActivity.getApplicationContext()," Error "+ billingResult.getDebugMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void initiatePurchaseFlow(final SkuDetails skuId) {


        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                // The outcome arrives later through onPurchasesUpdated, not as a return value
                // here.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuId).build();
                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Handle a request to the BillingClient
     */
    private void executeServiceRequest(Runnable runnable) {
        // When disconnected, the request is handed to a new connection attempt. It runs after a
        // successful setup, and runs again if that connection later reports a disconnect.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Reports to the presenter why no SKU details were returned.
     */
    private void displayAnErrorIfNeeded() {
        if (mActivity == null || mActivity.isFinishing()) {
            Log.i(TAG, "No need to show an error - activity is finishing already");
            return;
        }

        String errorMessage;
        // The code here is the last setup result. For example, setup OK with no SKUs found reports
        // error_no_skus, BILLING_UNAVAILABLE reports error_billing_unavailable, and anything else
        // reports error_billing_default. The OK case returns early but makes the same callback.
        switch (mBillingClientResponseCode) {
            case BillingClient.BillingResponseCode.OK:
                errorMessage = Soccer.getContext().getResources().getString(R.string.error_no_skus);
                gameActivityBillingPresenter.onSKUDetailsQueryError(errorMessage);
                return;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errorMessage = Soccer.getContext().getResources().getString(R.string.error_billing_unavailable);
                break;
            default:
                errorMessage = Soccer.getContext().getResources().getString(R.string.error_billing_default);
                break;
        }

        gameActivityBillingPresenter.onSKUDetailsQueryError(errorMessage);
    }


    /**
     * Receives both the Play purchase callback and query results from onQueryPurchasesFinished.
     * With OK and a non-null list, each purchase is signature-checked. Response codes other than
     * the six handled here produce no callback.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                // Store the token to SKU mapping, then consume the verified purchases
                if (mPurchases.size() != 0) {

                    // The map must exist before consumption starts, because each consume callback
                    // looks up its token in it to find the product.
                    storeTokensToSKU();
                    onConsumeStart(mPurchases);

                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            gameActivityBillingPresenter.onPurchaseErrors("User Cancelled the Transaction");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            gameActivityBillingPresenter.onPurchaseErrors("Service Disconnected");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            gameActivityBillingPresenter.onPurchaseErrors("Network Connection Down");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            gameActivityBillingPresenter.onPurchaseErrors("Item Already owned");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            gameActivityBillingPresenter.onPurchaseErrors("Error");
        }
    }

    // Store SKU to purchase token mapping
    private void storeTokensToSKU() {
        // Keyed by SKU, so when one batch has repeated SKUs only the later token is kept.
        HashMap<String, String> tokenSKUMap = new HashMap<>();
        for (Purchase purchase : mPurchases) {
            tokenSKUMap.put(purchase.getSku(), purchase.getPurchaseToken());
        }
        this.tokenSKUMap = tokenSKUMap;
    }

    private void handlePurchase(Purchase purchase) {
        // A purchase that fails verification is neither added nor consumed, so it stays owned and
        // returns in the next query.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }
        // Keep only purchases with a valid signature.
        mPurchases.add(purchase);
    }

    /**
     * Starts one asynchronous consume per purchase; consumeAsync handles each completion on its
     * own.
     */
    public void onConsumeStart(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            consumeAsync(purchase.getPurchaseToken());
        }


    }

    public void consumeAsync(String purchaseToken) {
        // Generating Consume Response listener
        final String purchase = purchaseToken;
        // On OK the map is searched by value for the consumed token, and the SKU found selects
        // PURCHASED_1, PURCHASED_10 or PURCHASED_50. A non-OK consume credits nothing and the
        // purchase stays owned.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Map.Entry<String, String> entry : tokenSKUMap.entrySet()) {
                        if (entry.getValue().equals(purchaseToken)) {
                            if (entry.getKey().equals(PRODUCT_ID_1)) {
                                gameActivityBillingPresenter.onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_1);

                            } else if (entry.getKey().equals(PRODUCT_ID_10)) {
                                gameActivityBillingPresenter.onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_10);

                            } else if (entry.getKey().equals(PRODUCT_ID_50)) {
                                gameActivityBillingPresenter.onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_50);
                            }
                        }

                    }
                }
            }
        };


        // Wrapped in executeServiceRequest so that a dropped connection is re-established before
        // the consume is sent.
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase).build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);

            }
        };

        executeServiceRequest(consumeRequest);

    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // The key is rebuilt on each call. An invalid key specification surfaces as
            // IOException, which is logged, recorded to Crashlytics and treated as an invalid
            // signature.
            String mDecryptKey = Security.xorDecryptKey(encryptedKey, DECRYPT_KEY);
            return Security.verifyPurchase(mDecryptKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
}
