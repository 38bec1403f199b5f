/*
 * Describes one payment request, which can only be made through Builder because the constructor is
 * private. build() copies the builder's values, defaults the product count, and writes the price,
 * product name and game id into the extras map under fixed keys. newBuilder(PayReq) reverses that
 * to start a fresh builder from an existing request.
 */
package com.alritra.alonesdk.pay;

import android.text.TextUtils;

import java.util.HashMap;

public class PayReq {

    /**
     * Keys under which the constructor stores the builder's product name, price and game id in
     * extras.
     */
    private static final String PAY_KEY_PROD_NAME = "prodName";
    private static final String PAY_KEY_PROD_PRICE = "prodPrice";
    private static final String PAY_KEY_GAME_ID = "gameId";

    //请求者的用户ID
    public String userId;
    //商品id
    public String prodId;
    /**
     * 商品数量
     */
    public String prodCount;
    /**
     * CP订单号
     */
    public String cpOrderId;

    public HashMap<String, String> extras;
    /**
     * 此字段会取代extras中的prodPrice
     */
    public String price;
    public String payType;

    private PayReq(Builder builder) {
        userId = builder.userId;
        prodId = builder.prodId;
        // An empty or null count becomes "1", as does a negative one (e.g. "-3"), while "0" and
        // "5" pass through. Integer.valueOf throws NumberFormatException for text like "two", so
        // build() fails on it.
        prodCount = TextUtils.isEmpty(builder.prodCount) || Integer.valueOf(builder.prodCount) < 0 ? "1" : builder.prodCount;
        cpOrderId = builder.cpOrderId;
        // The builder's map is kept by reference, not copied, so the puts below also change the
        // map given to withExtras.
        extras = builder.extras;
        if (extras == null) {
            extras = new HashMap<>();
        }

        this.price = builder.price;
        // These puts overwrite any same-named keys already in extras, even with null when the
        // builder field was never set, so the price and productName fields win over extras
        // entries.
        extras.put(PAY_KEY_PROD_PRICE, builder.price);
        extras.put(PAY_KEY_PROD_NAME, builder.productName);
        extras.put(PAY_KEY_GAME_ID, builder.gameId);

        this.payType = builder.payType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every field; productName and gameId are read back from the extras.
     */
    public static Builder newBuilder(PayReq copy) {
        Builder builder = new Builder();
        builder.userId = copy.userId;
        builder.prodId = copy.prodId;
        builder.prodCount = copy.prodCount;
        builder.cpOrderId = copy.cpOrderId;
        // The extras map is duplicated, so building the copy leaves the original's map alone.
        builder.extras = new HashMap<>(copy.extras);
        builder.price = copy.price;
        // Reading these back lets the copy's build() put the same values again instead of null.
        builder.productName = copy.extras.get(PAY_KEY_PROD_NAME);
        builder.gameId = copy.extras.get(PAY_KEY_GAME_ID);
        builder.payType = copy.payType;
        return builder;
    }

    /**
     * Collects fields through chained with* setters, each returning this same builder; unset
     * fields stay null until build().
     */
    public static final class Builder {
        private String userId;
        private String prodId;
        private String prodCount;
        private String cpOrderId;
        private String price;
        private HashMap<String, String> extras;
        /**
         * 和extras中的item比起来，优先级更高
         */
        private String productName;
        private String gameId;
        private String payType;

        private Builder() {
        }

        public Builder withUserId(String val) {
            userId = val;
            return this;
        }

        public Builder withProdId(String val) {
            prodId = val;
            return this;
        }

        public Builder withProdCount(String val) {
            prodCount = val;
            return this;
        }

        public Builder withCpOrderId(String val) {
            cpOrderId = val;
            return this;
        }

        public Builder withExtras(HashMap<String, String> val) {
            extras = val;
            return this;
        }

        public Builder withProductName(String val) {
            productName = val;
            return this;
        }

        public Builder withPrice(String val) {
            price = val;
            return this;
        }

        public Builder withGameId(String val) {
            gameId = val;
            return this;
        }

        public Builder withPayType(String payType) {
            this.payType = payType;
            return this;
        }

        /**
         * Each call makes a new PayReq but hands it the same extras map, so requests built from
         * one builder share it.
         */
        public PayReq build() {
            return new PayReq(this);
        }
    }
}
