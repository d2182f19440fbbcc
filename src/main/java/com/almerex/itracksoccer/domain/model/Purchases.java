/*
 * Holds one purchase record: the purchase and user identifiers, the number of tokens bought and
 * when the purchase happened.
 */
package com.almerex.itracksoccer.domain.model;

import java.util.Date;

public class Purchases {

    private String purchaseID;
    private String userID;
    private int tokens;
    private Date purchasedDate;

    public Purchases(String purchaseID, String userID, int tokens, Date purchasedDate) {
        this.purchaseID = purchaseID;
        this.userID = userID;
        this.tokens = tokens;
        this.purchasedDate = purchasedDate;
    }

    /**
     * Leaves every field at its default (null for the strings and the date, 0 for tokens), so the
     * object can be filled through the setters.
     */
    public Purchases() {
    }

    public String getPurchaseID() {
        return purchaseID;
    }

    public String getUserID() {
        return userID;
    }

    public int getTokens() {
        return tokens;
    }

    public Date getPurchasedDate() {
        return purchasedDate;
    }

    public void setPurchaseID(String purchaseID) {
        this.purchaseID = purchaseID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

}
