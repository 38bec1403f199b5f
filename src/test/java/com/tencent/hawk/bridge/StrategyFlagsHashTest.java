/*
 * Checks CcStrategy's derived intervals, buffer size and random rates, FlagConfig's bit getters
 * and StringHasher, each against fixed expected values. FlagConfig is static, so each setFlags
 * call replaces the state that every getter reads.
 */
package com.tencent.hawk.bridge;

import static org.junit.Assert.*;

import org.junit.Test;

public class StrategyFlagsHashTest {
    @Test
    public void ccStrategyScalesIntervalsAndBuffer() {
        CcStrategy s = new CcStrategy();
        s.fileBufferSize = 4;
        // A fileBufferSize of 4 gives 128 bytes, which is 32 per unit.
        assertEquals(128, s.fileBufferSizeBytes());
        // Each row is {intervals, native, java, fallback}. 3 and 9 scale by 16 to 48 and 144, 0
        // gives 0, 16 and 5, and both 10 and 25 give 1 in all three.
        int[][] cases = {{0, 0, 16, 5}, {3, 48, 48, 48}, {9, 144, 144, 144}, {10, 1, 1, 1}, {25, 1, 1, 1}};
        for (int[] c : cases) {
            s.nativePssIntervals = c[0];
            s.javaPssIntervals = c[0];
            assertEquals(c[1], s.nativePssInterval());
            assertEquals(c[2], s.javaPssInterval());
            assertEquals(c[3], s.javaPssIntervalFallback());
        }
    }

    @Test
    public void ccStrategyRatesBoundTheDraws() {
        CcStrategy on = new CcStrategy();
        on.randomGate = 100;
        on.flashExternalInfoRand = 101;
        CcStrategy off = new CcStrategy();
        off.javaLevelPssRand = 0;
        off.zipZagGrayRand = 0;
        off.flashExternalInfoRand = 1; // seeds start at 1, so 1 never hits
        // Runs two hundred draws per object. "on" sets randomGate to 100 and the external rate to
        // 101 and expects every check to hit with its other rates left unset. "off" zeroes two
        // rates and leaves randomGate unset, and every check must miss.
        for (int i = 0; i < 200; i++) {
            assertTrue(on.isJavaLevelPssHit() && on.isZipZagGrayHit() && on.isRandGateHit() && on.shouldFlashExternal());
            assertFalse(off.isJavaLevelPssHit() || off.isZipZagGrayHit() || off.isRandGateHit() || off.shouldFlashExternal());
        }
    }

    @Test
    public void flagConfigReadsSingleBits() {
        int[] bits = {0, 1, 2, 6, 7, 8};
        for (int bit : bits) {
            FlagConfig.setFlags(1 << bit);
            boolean[] got = {FlagConfig.isFlag0Set(), FlagConfig.isFlag1Set(), FlagConfig.isFlag2Set(),
                    FlagConfig.isFlag6Set(), FlagConfig.isFlag7Set(), FlagConfig.isFlag8Set()};
            for (int i = 0; i < bits.length; i++) {
                assertEquals("bit " + bit, bits[i] == bit, got[i]);
            }
            // Bits 0 to 4 count as low, so of this list only bits 0, 1 and 2 make hasLowFlags
            // true.
            assertEquals(bit < 5, FlagConfig.hasLowFlags());
        }
        FlagConfig.setFlags(1 << 4);
        assertTrue(FlagConfig.hasLowFlags());
        // ~31 sets every bit except the low five.
        FlagConfig.setFlags(~31);
        assertFalse(FlagConfig.hasLowFlags());
    }

    @Test
    public void stringHasherIsSaltedCaseBlindAndUnsigned() {
        assertEquals(4097111889L, StringHasher.hash("abc", 0)); // above Integer.MAX_VALUE
        assertEquals(2863841701L, StringHasher.hash("abc", 1));
        // The expected hashes are unsigned values held in longs, and upper and lower case give the
        // same hash.
        assertEquals(StringHasher.hash("abc", 0), StringHasher.hash("ABC", 0));
        assertEquals(StringHasher.hash("abc", 0), StringHasher.hash("abc", 5)); // salt wraps every 5 blocks
        assertEquals(2146271213L, StringHasher.hash("", 3));
    }
}
