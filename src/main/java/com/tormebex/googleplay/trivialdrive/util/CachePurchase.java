/*
 * Mutable record of the details kept for one purchase: user, SKU, payload, product, prices, order
 * tracking id, raw purchase data and signature. Inventory and InventoryNew store it per SKU and
 * turn it into JSON with Gson. Every string field starts as "" except mSignature, which stays null
 * until set, so Gson's default null handling leaves it out of the JSON.
 */
package com.tormebex.googleplay.trivialdrive.util;

import androidx.annotation.NonNull;

public class CachePurchase {
    /**
     * Defaults of "" mean unset fields appear as empty strings in the JSON rather than being left
     * out.
     */
    private String mUserId = "";
    private String mSku = "";
    private String mDeveloperPayload = "";
    private String mProdId = "";
    private String mProdCount = "";

    private String mGameId = "";
    /**
     * Product price, read and written through getProPrice and setProPrice; it is separate from
     * mSkuPrice and mPriceAmountMicros.
     */
    private String mProdPrice = "";
    private String mProdName = "";
    private String mSkuPrice = "";
    private String mSkuPriceCode = "";
    /**
     * Kept as a String even though Play gives the micros amount as a number.
     */
    private String mPriceAmountMicros = "";

    private String mOrderTrackId = "";
    private String mPurchaseData = "";

    /**
     * The only field without a "" default, so it reads as null until setSignature is called.
     */
    private String mSignature;

    public String getSkuPrice() {
        return mSkuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        mSkuPrice = skuPrice;
    }

    public String getSkuPriceCode() {
        return mSkuPriceCode;
    }

    public void setSkuPriceCode(String skuPriceCode) {
        mSkuPriceCode = skuPriceCode;
    }


    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }


    public void setSku(String skuId) {
        mSku = skuId;
    }

    public String getSku() {
        return mSku;
    }

    public void setDeveloperPayload(String payload) {
        mDeveloperPayload = payload;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }


    public void setProdId(String prodId) {
        mProdId = prodId;
    }

    public String getProdId() {
        return mProdId;
    }

    public void setProdCount(String prodCount) {
        mProdCount = prodCount;
    }

    public String getProdCount() {
        return mProdCount;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setProPrice(String price) {
        mProdPrice = price;
    }

    /**
     * 返回商品价格
     */
    public String getProPrice() {
        return mProdPrice;
    }

    /**
     * 设置商品名称
     */
    public void setProdName(String prodName) {
        mProdName = prodName;
    }

    /**
     * 商品名称
     */
    public String getProdName() {
        return mProdName;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public void setOrderTrackId(String orderTrackId) {
        mOrderTrackId = orderTrackId;
    }

    public String getOrderTrackId() {
        return mOrderTrackId;
    }

    public void setPurchaseData(String purchaseData) {
        this.mPurchaseData = purchaseData;
    }

    public String getPurchaseData() {
        return mPurchaseData;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public String getSignature() {
        return mSignature;
    }

    /**
     * Returns the default Object identity string, not the field values; use Gson for a readable
     * form.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
