/*
 * Version strings for this Vungle adapter and the SDK it targets.
 */
package com.ads.tuyooads.third;

class VungleConstant {
    private VungleConstant() {
    }

    static final String ADAPTER_VERSION = "1.8.1.0";

    static final String SDK_VERSION = "6.5.3";

}
