// Stand-in for com.android.billingclient.api.BillingResult (Play Billing 3.x, not served).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        // Always empty; Play Billing supplies a message here.
        return "";
    }
}
