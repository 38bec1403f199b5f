package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link share, which cannot be had.
 */
public final class ShareLinkContent extends ShareContent {
    public String contentTitle;
    public String contentDescription;
    public Uri imageUrl;
    public Uri contentUrl;

    public static final class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentTitle(String title) {
            content.contentTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            content.contentDescription = description;
            return this;
        }

        public Builder setImageUrl(Uri url) {
            content.imageUrl = url;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            content.contentUrl = url;
            return this;
        }

        /**
         * This gives one shared mutable object each call, while the SDK's build makes new content.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
