// Stand-in for com.android.billingclient.api.SkuDetails (Play Billing 3.x, not served).
// Built like the real one from Play's JSON ("productId", "price"); Serializable for Bundle arguments.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class SkuDetails implements Serializable {
    private final String sku;
    private final String price;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        sku = json.optString("productId");
        price = json.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
