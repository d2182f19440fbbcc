/*
 * Keeps one process-wide instance in front of PurchasesDao, and each method wraps a single DAO
 * call in open, call and close. Every data method is synchronized on that instance, so calls never
 * share or interleave a connection. getInstance builds the DAO from the first Context it receives.
 */
package com.almerex.itracksoccer.Database;

import android.content.Context;

import com.almerex.itracksoccer.Database.Repository.PurchasesRepository;
import com.almerex.itracksoccer.domain.model.Purchases;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements the Repository Pattern Design
 */
public class PurchasesRepo implements PurchasesRepository {

    private PurchasesDao db;
    private WeakReference context;

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        this.db = new PurchasesDao(context);
    }

    /**
     * Builds the DAO only on the first call, while it is still null; later calls return the same
     * instance and ignore their context.
     */
    public static PurchasesRepo getInstance(Context context) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE once, on first use of this holder class.
     */
    private static class SingletonHelper {

        //Singleton Instance
        private static final PurchasesRepo INSTANCE = new PurchasesRepo();

    }

    @Override
    public synchronized long insertPurchaseRecords(Purchases PURCHASE) {
        long wasInserted;

        // Opens writable because the insert may first create the table; it passes through the
        // DAO's row ID or -1.
        db.write();
        wasInserted = db.insertPurchases(PURCHASE);
        db.close();

        return wasInserted;
    }

    @Override
    public synchronized List<Purchases> getPurchaseLog() {
        // Opens a readable connection for the query and closes it once the rows are copied into
        // the list.
        db.read();
        List<Purchases> purchaseLogs = db.getPurchaseLogs();
        db.close();

        return purchaseLogs;
    }

    @Override
    public synchronized boolean deletePurchase(Purchases purchases) {
        db.read();
        boolean wasDeleted = db.deletePurchase(purchases);
        db.close();

        return wasDeleted;
    }


}
