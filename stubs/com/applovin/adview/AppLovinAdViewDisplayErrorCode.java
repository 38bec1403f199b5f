package com.applovin.adview;

/** Stand-in for the AppLovin banner display error codes (the stand-in never fails to display). */
public enum AppLovinAdViewDisplayErrorCode {
}
