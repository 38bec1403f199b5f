package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Facebook SDK's shared photo, which cannot be had.
 */
public final class SharePhoto {
    public Bitmap bitmap;
    public String caption;

    public static final class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            photo.caption = caption;
            return this;
        }

        /**
         * This gives the same mutable photo each call, while the SDK builds new ones.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
