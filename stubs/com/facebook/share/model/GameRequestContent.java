package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's game request (invite), which cannot be had.
 */
public final class GameRequestContent {
    public String title;
    public String message;

    public static final class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        /**
         * This gives the same mutable object each call, while the SDK builds new content.
         */
        public GameRequestContent build() {
            return content;
        }
    }
}
