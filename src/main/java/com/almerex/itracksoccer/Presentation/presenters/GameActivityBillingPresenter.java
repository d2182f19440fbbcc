/*
 * Declares the billing steps a game screen drives: starting the billing service, obtaining the
 * manager, querying product details and starting a purchase for one SkuDetails. Every method
 * returns void, so results come back through BillingUpdatesListener as the manager, the connection
 * flag, the detail list, a purchased token or an error text.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.android.billingclient.api.SkuDetails;
import com.almerex.itracksoccer.Billing.BillingManager;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;

import java.util.List;

public interface GameActivityBillingPresenter extends BasePresenter {

    void querySKUDetails();
    void initiateBillingService();
    void getBillingManager();

    void initiatePurchase(SkuDetails skuDetails);


    interface BillingUpdatesListener{
        void onBillingMangerReturned(BillingManager billingManager);
        void onBillingServiceConnected(boolean billingSetupFinished);
        void onSKUDetailsRetrieved(List<SkuDetails> skuDetails);
        void onSKUDetailsQueryError(String message);
        void onAddPurchasedToken(Constants.PurchasedToken purchasedToken);
        void onPurchaseErrors(String message);

    }
}
