/*
 * Version strings for this Audience Network adapter and the SDK it targets.
 */
package com.ads.tuyooads.third;

class AudNetConstant {

    private AudNetConstant() {
    }

    static final String ADAPTER_VERSION = "1.8.1.2";

    static final String SDK_VERSION = "5.8.0";


}
