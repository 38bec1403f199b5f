package com.ads.tuyooads.listener;

/** Listener type of native feed ads (no manager of this type is used). */
public interface NativeFeedListener extends AdListener {
}
