package com.vungle.warren;

/** Stand-in for the Vungle banners: loaded and cached per placement and size, like full-screen ads. */
public class Banners {

    public static void loadBanner(final String placementId, AdConfig.AdSize size, final LoadAdCallback callback) {
        final String key = placementId + "/" + size;
        Vungle.load(key, new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                callback.onAdLoad(placementId);
            }

            @Override
            public void onError(String id, com.vungle.warren.error.VungleException exception) {
                callback.onError(placementId, exception);
            }
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return Vungle.canPlayAd(placementId + "/" + size);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!Vungle.take(placementId + "/" + size)) {
            return null;
        }
        return new VungleBanner(Vungle.appContext, placementId, callback);
    }
}
