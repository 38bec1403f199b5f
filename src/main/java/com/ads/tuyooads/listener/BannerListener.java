package com.ads.tuyooads.listener;

/** Listener type of banner ads (no manager of this type is used). */
public interface BannerListener extends AdListener {
}
