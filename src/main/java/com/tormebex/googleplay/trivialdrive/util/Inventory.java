/*
 * Single process-wide map from SKU to CachePurchase, created lazily by the holder class the first
 * time getInventory is called. Callers add, read, replace or remove entries by SKU.
 * getOneOfPurchase returns one entry as Gson JSON. The map is a plain HashMap with no locking.
 */
package com.tormebex.googleplay.trivialdrive.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 sku 缓存购买参数信息
 */
public class Inventory {

    private Map<String, CachePurchase> mPurchaseMap;

    private Inventory() {
        if (mPurchaseMap == null) {
            mPurchaseMap = new HashMap<>();
        }
    }

    private static final class CREATOR {
        private static final Inventory INS = new Inventory();
    }

    public static Inventory getInventory() {
        return CREATOR.INS;
    }

    public Map<String, CachePurchase> getmPurchaseMap() {
        // An empty map is swapped for a fresh one, so a reference taken earlier while the map was
        // empty no longer sees later changes.
        if (mPurchaseMap.isEmpty()) {
            mPurchaseMap = new HashMap<>();
        }
        return mPurchaseMap;
    }

    /**
     * 返回  指定sku 的缓存信息 json
     */
    public String getOneOfPurchase(String sku) {

        // Returns "" only when the whole map is empty; for a SKU that is missing from a non-empty
        // map, Gson turns the null into the string "null".
        if (mPurchaseMap.isEmpty()) {
            return "";
        }
        Gson gson = new Gson();
        CachePurchase purchase = mPurchaseMap.get(sku);

        return gson.toJson(purchase);
    }

    public void setmPurchaseMap(Map<String, CachePurchase> purchaseMap) {
        // An empty map is ignored and the current one kept. A non-empty map is stored as given, so
        // later changes made by the caller show through.
        if (!purchaseMap.isEmpty()) {
            this.mPurchaseMap = purchaseMap;
        }
    }

    public CachePurchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public void addPurchase(String sku, CachePurchase purchase) {
        // A null SKU is ignored; a null purchase is still stored.
        if (sku != null) {
            mPurchaseMap.put(sku, purchase);
        }
    }

    public void removePurchase(String sku) {
        mPurchaseMap.remove(sku);
    }
}
