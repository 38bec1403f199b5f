package com.alritra.alonesdk.internal.pay;

/**
 * A purchase that went through; handed on as JSON.
 */
public class PayResult {
}
