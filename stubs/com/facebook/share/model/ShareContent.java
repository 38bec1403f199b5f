package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's share content, which cannot be had.
 */
public abstract class ShareContent {
}
