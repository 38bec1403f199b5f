/*
 * Turns raw sampling settings into derived intervals, a buffer size and random yes/no decisions,
 * and carries four feature switches. The int fields are package-private, so code in this package
 * fills them. Each probability gate draws against BASIC_VALUE (100) and compares the draw with a
 * percentage field. The interval getters multiply the raw setting by 16 and turn any value of 10
 * or more into 1.
 */
package com.tencent.hawk.bridge;

public final class CcStrategy {

    // 文件缓存大小
    int fileBufferSize = 0;
    // native pss 获取频率
    int nativePssIntervals = 0;
    // java pss 获取频率
    int javaPssIntervals = 0;
    // Java 层 PSS 命中概率，100 为必定命中
    int javaLevelPssRand = 100;
    // ZipZagGray 命中概率
    int zipZagGrayRand = 100;
    // 将信息刷到外部的概率
    int flashExternalInfoRand = 0;
    // 通用随机门限概率
    int randomGate = 0;

    // 电量信息抓取的开关
    public boolean isBatteryEnabled = true;
    // 生命周期的开关
    public boolean isLifecycleEnabled = true;
    // 单步事件抓取的开关
    public boolean isStepEventEnabled = true;
    // 坐标抓取的开关
    public boolean isCoordinateEnabled = true;

    private static final int DEFAULT_JAVA_PSS_SAMPLE_INTERVAL = 5;
    private static final int DEFAULT_JAVA_PSS_SAMPLE_INTERVAL_HARD = 16;
    private static final int BASIC_VALUE = 100;

    public final boolean shouldFlashExternal() {
        // The draw ranges from 1 to 100 and the test is strict, so a setting of 100 hits 99 of 100
        // draws and 0 or 1 never hits.
        int val = 1 + (int) (Math.random() * BASIC_VALUE);
        XLog.debug("External Flash Seed is :" + flashExternalInfoRand + " " + val);
        return val < flashExternalInfoRand;
    }

    public final int fileBufferSizeBytes() {
        // Shifting by 5 multiplies by 32, so a setting of 4 gives 128.
        return fileBufferSize << 5;
    }

    public final int nativePssInterval() {
        // For example, 3 gives 48, 0 gives 0, and 10 or more gives 1.
        return nativePssIntervals >= 10 ? 1 : nativePssIntervals << 4;
    }

    public final int javaPssInterval() {
        // A setting of zero yields 16 here instead of 0; other values follow the nativePssInterval
        // rule.
        return javaPssIntervals == 0 ? DEFAULT_JAVA_PSS_SAMPLE_INTERVAL_HARD : (
                javaPssIntervals >= 10 ? 1 : javaPssIntervals << 4
        );
    }

    /**
     * This matches javaPssInterval except that zero yields 5.
     */
    public final int javaPssIntervalFallback() {
        return javaPssIntervals == 0 ? DEFAULT_JAVA_PSS_SAMPLE_INTERVAL : (
                javaPssIntervals >= 10 ? 1 : javaPssIntervals << 4
        );
    }

    public final boolean isJavaLevelPssHit() {
        // The draw runs from 0 to 99, so 100 always hits, 0 never does, and 30 hits about 30% of
        // calls.
        return (int) (Math.random() * BASIC_VALUE) < javaLevelPssRand;
    }

    public final boolean isZipZagGrayHit() {
        return (int) (Math.random() * BASIC_VALUE) < zipZagGrayRand;
    }

    public final boolean isRandGateHit() {
        return (int) (Math.random() * BASIC_VALUE) < randomGate;
    }

    @Override
    public final String toString() {
        return "CCstrategy: \n" +
                "sFileBuffer: " + fileBufferSize + "\n" +
                "NativePssIntervals: " + nativePssIntervals + "\n" +
                "sJavaPssIntervals: " + javaPssIntervals + "\n" +
                "sJavaLevelPssRand: " + javaLevelPssRand + "\n" +
                "sZipZagGray: " + zipZagGrayRand + "\n" +
                "sFlashExternalInfoRand: " + flashExternalInfoRand + "\n" +
                "isBatteryEnabled: " + isBatteryEnabled + "\n" +
                "isLifecycleEnabled: " + isLifecycleEnabled + "\n" +
                "isStepEventEnabled: " + isStepEventEnabled + "\n" +
                "isCoordinatetEnabled: " + isCoordinateEnabled + "\n";
    }
}
