package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's share result, which cannot be had.
 */
public interface Sharer {
    final class Result {
    }
}
