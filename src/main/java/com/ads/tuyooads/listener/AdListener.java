package com.ads.tuyooads.listener;

/** The common type of the listeners an ad manager reports to. */
public interface AdListener {
}
