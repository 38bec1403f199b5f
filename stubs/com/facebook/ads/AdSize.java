package com.facebook.ads;

/** Stand-in for the Audience Network banner sizes the code uses. */
public enum AdSize {
    BANNER_HEIGHT_50
}
