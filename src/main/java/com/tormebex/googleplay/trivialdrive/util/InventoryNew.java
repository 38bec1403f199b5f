/*
 * A second singleton SKU-to-CachePurchase map, separate from Inventory, with the same lookup, JSON
 * and add/remove rules. It adds removeAllPurchase to clear everything at once. The map is created
 * by the holder class on the first getInventory call and is a plain HashMap with no locking.
 */
package com.tormebex.googleplay.trivialdrive.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 sku 缓存购买参数信息
 */
public class InventoryNew {

    private Map<String, CachePurchase> mPurchaseMap;

    private InventoryNew() {
        if (mPurchaseMap == null) {
            mPurchaseMap = new HashMap<>();
        }
    }

    private static final class CREATOR {
        private static final InventoryNew INS = new InventoryNew();
    }

    public static InventoryNew getInventory() {
        return CREATOR.INS;
    }

    public Map<String, CachePurchase> getmPurchaseMap() {
        // An empty map is replaced by a new one, so earlier references to the empty map are
        // detached from later updates.
        if (mPurchaseMap.isEmpty()) {
            mPurchaseMap = new HashMap<>();
        }
        return mPurchaseMap;
    }

    /**
     * 返回  指定sku 的缓存信息 json
     */
    public String getOneOfPurchase(String sku) {

        // "" only for an empty map; a missing SKU in a non-empty map yields "null" from Gson.
        if (mPurchaseMap.isEmpty()) {
            return "";
        }
        Gson gson = new Gson();
        CachePurchase purchase = mPurchaseMap.get(sku);

        return gson.toJson(purchase);
    }

    public void setmPurchaseMap(Map<String, CachePurchase> purchaseMap) {
        // Empty input is ignored; otherwise the caller's own map becomes the store.
        if (!purchaseMap.isEmpty()) {
            this.mPurchaseMap = purchaseMap;
        }
    }

    public CachePurchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }



    public void addPurchase(String sku, CachePurchase purchase) {
        // Entries with a null SKU are dropped; null values are accepted.
        if (sku != null) {
            mPurchaseMap.put(sku, purchase);
        }
    }

    public void removePurchase(String sku) {
        mPurchaseMap.remove(sku);
    }

    public void removeAllPurchase() {
        // Swaps in a new map instead of clearing the old one, so maps already handed out by
        // getmPurchaseMap keep their old entries.
        mPurchaseMap = new HashMap<>();
    }
}
