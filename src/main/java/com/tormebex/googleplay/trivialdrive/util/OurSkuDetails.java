/*
 * Plain snapshot of a Play SkuDetails together with the app's own product id. getSkuDetails copies
 * the SKU, type, formatted price, micros amount, currency, title and description into a new
 * object. Only the own product id can be changed afterwards.
 */
package com.tormebex.googleplay.trivialdrive.util;

import com.android.billingclient.api.SkuDetails;

public class OurSkuDetails {
    private String productId;
    private String type;
    private String price;
    /**
     * Price times 1,000,000, so a price of 0.99 is stored as 990000.
     */
    private long price_amount_micros;
    private String price_currency_code;
    private String title;
    private String description;
    /**
     * The one field with a setter; the rest are set only by getSkuDetails.
     */
    private String ourProductId;

    public OurSkuDetails() {
    }

    /**
     * Ignores the state of the object it is called on and returns a new instance, so any instance,
     * even a blank one, works as a factory.
     */
    public OurSkuDetails getSkuDetails(SkuDetails details, String ourProductId) {
        OurSkuDetails skuDetails = new OurSkuDetails();
        skuDetails.ourProductId = ourProductId;
        skuDetails.productId = details.getSku();
        skuDetails.type = details.getType();
        skuDetails.price = details.getPrice();
        skuDetails.price_amount_micros = details.getPriceAmountMicros();
        skuDetails.price_currency_code = details.getPriceCurrencyCode();
        skuDetails.title = details.getTitle();
        skuDetails.description = details.getDescription();
        return skuDetails;
    }
    public String getSku() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return price_amount_micros;
    }

    public String getPriceCurrencyCode() {
        return price_currency_code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setOurProductId(String ourProductId) {
        this.ourProductId = ourProductId;
    }

    public String getOurProductId(){
        return ourProductId;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
