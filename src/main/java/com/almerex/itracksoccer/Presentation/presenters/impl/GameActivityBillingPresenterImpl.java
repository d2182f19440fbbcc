/*
 * Wraps a BillingManager for the game screen. The presenter creates the manager, asks it to query
 * SKU details or start a purchase flow, and registers itself as the manager's listener. Each
 * billing event is then forwarded unchanged to the BillingUpdatesListener given at construction.
 * Unlike the other presenters, it uses no executor or main thread.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;
import com.almerex.itracksoccer.Billing.BillingManager;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GameActivityBillingPresenter;

import java.util.List;

public class GameActivityBillingPresenterImpl implements GameActivityBillingPresenter, BillingManager.BillingUpdatesListenerPresenter {
    GameActivityBillingPresenter.BillingUpdatesListener updatesListener;
    private Activity mActivity;
    /**
     * This stays null until initiateBillingService or querySKUDetails creates it.
     */
    private BillingManager billingManager;

    public GameActivityBillingPresenterImpl(Activity activity, BillingUpdatesListener updatesListener) {
        this.mActivity = activity;
        this.updatesListener = updatesListener;
    }


    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void initiateBillingService() {
        // This creates a new manager on every call, replacing any earlier one.
        billingManager = new BillingManager(mActivity, this);
    }

    @Override
    public void querySKUDetails() {
        // The query creates the manager on demand, so it works even if initiateBillingService was
        // never called.
        if(billingManager != null){
            billingManager.querySkuDetails();
        } else {
            billingManager = new BillingManager(mActivity, this);
            billingManager.querySkuDetails();
        }
    }

    @Override
    public void initiatePurchase(SkuDetails skuDetails) {
        // This dereferences billingManager directly. It must therefore follow
        // initiateBillingService or querySKUDetails.
        billingManager.initiatePurchaseFlow(skuDetails);
    }

    @Override
    public void getBillingManager() {
        // The listener receives whatever the field holds, which is null if no manager has been
        // created yet.
        updatesListener.onBillingMangerReturned(billingManager);
    }

    @Override
    public void onBillingServiceConnected(boolean value) {
        updatesListener.onBillingServiceConnected(value);
    }

    @Override
    public void onSKUDetailsRetrieved(List<SkuDetails> skuDetailsList) {
        // The SKU list is passed through as received from the manager.
        updatesListener.onSKUDetailsRetrieved(skuDetailsList);
    }

    @Override
    public void onSKUDetailsQueryError(String message) {
        updatesListener.onSKUDetailsQueryError(message);
    }

    @Override
    public void onPurchaseErrors(String message) {
        updatesListener.onPurchaseErrors(message);
    }

    @Override
    public void onAddPurchasedToken(Constants.PurchasedToken type) {
        updatesListener.onAddPurchasedToken(type);
    }

}
