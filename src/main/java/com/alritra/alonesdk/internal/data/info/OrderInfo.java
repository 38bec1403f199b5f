package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The chargeInfo of an order answer; chargeData is set by Result.parseOrderInfo.
 */
public class OrderInfo implements Serializable {
    public String platformOrderId;
    /**
     * This is transient because JSONObject is not Serializable, so a deserialized copy has it
     * null.
     */
    public transient JSONObject chargeData;
}
