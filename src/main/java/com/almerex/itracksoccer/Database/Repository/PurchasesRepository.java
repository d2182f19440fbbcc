/*
 * Declares purchase-record storage: inserting one record, reading the whole purchase log and
 * deleting one record.
 */
package com.almerex.itracksoccer.Database.Repository;

import com.almerex.itracksoccer.domain.model.Purchases;

import java.util.List;

public interface PurchasesRepository {
    long insertPurchaseRecords(Purchases purchases);
    List<Purchases> getPurchaseLog();

    boolean deletePurchase(Purchases purchases);
}
