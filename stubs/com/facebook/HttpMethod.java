package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph request methods, which cannot be had.
 */
public enum HttpMethod {
    DELETE
}
