/*
 * Integer error codes that the Vungle adapter reports, in the 1300001 to 1300013 range. Most of
 * them share a name with a message in VungleErrorMessageEnum. The numbers do not follow the
 * grouping comments: load codes begin at 1300002, while show codes include 1300004, 1300005 and
 * 1300007.
 */
package com.ads.tuyooads.third;

class VungleErrorCodeEnum {
    private VungleErrorCodeEnum() {
    }

    //VungleSDK Initialization
    static final int VUNGLE_INIT_FAILED = 1300001;

    //VungleSDK Show
    static final int VUNGLE_SHOW_INTERS_FAILED = 1300004;
    static final int VUNGLE_SHOW_INTERS_NO_LOAD = 1300005;
    static final int VUNGLE_SHOW_REWARD_NO_LOAD = 1300007;

    //VungleSDK Load
    static final int VUNGLE_LOAD_INTERS_FAILED = 1300002;
    static final int VUNGLE_LOAD_INTERS_NO_INIT = 1300003;
    static final int VUNGLE_LOAD_REWARD_NO_INIT = 1300006;
    static final int VUNGLE_LOAD_BANNER_NO_INIT = 1300013;
    static final int VUNGLE_LOAD_NATIVEFEED_FAILED = 1300013;
    static final int VUNGLE_LOAD_NATIVEFEED_NO_INIT = 1300012;
    static final int VUNGLE_LOAD_NATIVEFEED_NULL_AD = 1300011;
    static final int VUNGLE_LOAD_REWARD_NO_SUPPORT = 1300009;
    static final int VUNGLE_LOAD_REWARD_FAILED = 1300010;
    static final int VUNGLE_LOAD_BANNER_NO_SUPPORT = 1300008;
    static final int VUNGLE_LOAD_BANNER_FAILED = 1300013;

}
