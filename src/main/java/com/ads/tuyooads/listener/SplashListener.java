package com.ads.tuyooads.listener;

/** Listener type of splash ads (no manager of this type is used). */
public interface SplashListener extends AdListener {
}
