/*
 * Keeps one process-wide int of bit flags; setFlags replaces it whole, the getters test single
 * bits, and before any set every check is false.
 */
package com.tencent.hawk.bridge;

public final class FlagConfig {

    private static int flags;

    public static void setFlags(int flagsArg) {
        flags = flagsArg;
    }

    public static boolean isFlag8Set() {
        return ((flags >> 8) & 1) == 1;
    }

    public static boolean isFlag7Set() {
        return ((flags >> 7) & 1) == 1;
    }

    public static boolean isFlag6Set() {
        return ((flags >> 6) & 1) == 1;
    }

    public static boolean isFlag2Set() {
        return ((flags >> 2) & 1) == 1;
    }

    public static boolean isFlag1Set() {
        return ((flags >> 1) & 1) == 1;
    }

    public static boolean isFlag0Set() {
        return (flags & 1) == 1;
    }

    // 低 5 位中任一位被设置
    public static boolean hasLowFlags() {
        // Mask 31 covers bits 0 to 4, so flags of 8 returns true.
        return (flags & 31) > 0;
    }
}
