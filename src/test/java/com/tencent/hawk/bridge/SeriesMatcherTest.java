/*
 * Checks the three series matchers against fixed thresholds. Each test registers keys with three
 * threshold values, then matches token arrays whose index 0 is skipped, and each match must return
 * one of LEVELS. The cases trace which token supplies the number, which registered key is chosen
 * and which level is the fallback, and the last test covers the digit parser.
 */
package com.tencent.hawk.bridge;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Collections;

public class SeriesMatcherTest {
    private static final int[] LEVELS = {10, 20, 30};

    /** Registers key after the earlier ones, with these thresholds. */
    private static void series(SeriesMatcher m, String key, int... values) {
        m.registerSeries(Collections.singletonList(key), 3);
        // Overwrites the first values.length thresholds of the entry just registered under key.
        // With no values, as for "c" below, nothing is copied.
        System.arraycopy(values, 0, ((SeriesEntry) m.seriesMap.get(key)).getValues(), 0, values.length);
    }

    private static int match(SeriesMatcher m, String... tokens) {
        return m.match(tokens, LEVELS, 3);
    }

    @Test
    public void numericMatcherStepsThroughThresholdsWithTheNumberInTheKeyToken() {
        NumericSeriesMatcher m = new NumericSeriesMatcher("", 3);
        series(m, "mali", 100, 500, 900);
        // 880 is below 900 but not below 500, giving the third level, 30. 400 falls under 500 for
        // 20, and 50 falls under 100 for 10.
        assertEquals(30, match(m, "", "mali-t880"));
        assertEquals(20, match(m, "", "mali-t400"));
        assertEquals(10, match(m, "", "mali-t50"));
        assertEquals(10, match(m, "", "mali")); // no digits
        assertEquals(10, match(m, "", "adreno530")); // no series
        assertEquals(10, match(m, "mali-t880")); // index 0 is skipped
    }

    @Test
    public void directMatcherTakesTheLevelAtTheFirstNonZeroSlot() {
        DirectSeriesMatcher m = new DirectSeriesMatcher("", 3);
        series(m, "a", 0, 7, 0);
        series(m, "b", 1, 0, 0);
        series(m, "c");
        // "x" is not registered and is passed over. "a" has its first nonzero value in slot 1,
        // giving LEVELS[1] = 20.
        assertEquals(20, match(m, "", "x", "a"));
        assertEquals(10, match(m, "", "b"));
        assertEquals(30, match(m, "", "c")); // all zero
        assertEquals(10, match(m, "", "ab"));
    }

    @Test
    public void prefixMatcherReadsTheNumberByKeyAndFirstRegisteredKeyWins() {
        PrefixSeriesMatcher m = new PrefixSeriesMatcher("", 3);
        series(m, "sgx", 500, 540, 600);
        series(m, "gx", 1000, 6000, 9000);
        series(m, "g", 1, 1, 1);
        // "sgx" is not a prefix of "gx6250", so "gx" matches, and 6250 lies between 6000 and 9000,
        // giving 30.
        assertEquals(30, match(m, "", "gx6250"));
        assertEquals(10, match(m, "", "gx")); // key without digits
        assertEquals(10, match(m, "", "gxabc", "g")); // no number after the key; later tokens not read
        assertEquals(30, match(m, "", "sgx", "544"));
        // With nothing after the key, the number comes from a later token. "x" is passed over and
        // 520 is below 540, giving 20, while 544 above is below only 600, giving 30.
        assertEquals(20, match(m, "", "sgx", "x", "520"));
        assertEquals(10, match(m, "", "mali", "400"));

        PrefixSeriesMatcher g = new PrefixSeriesMatcher("", 3);
        series(g, "g", 1, 1, 1);
        series(g, "gx");
        assertEquals(10, match(g, "", "gx6250")); // "g" wins, "x6250" has no number
    }

    @Test
    public void parseDigitsAcceptsOnlyIntDigitRuns() {
        SeriesMatcher m = new DirectSeriesMatcher("", 1);
        assertTrue(m.parseDigits("0042"));
        assertEquals(42, m.parseDigits("42") ? m.parsedValue : -1);
        assertFalse(m.parseDigits("4a"));
        assertFalse(m.parseDigits(""));
        assertFalse(m.parseDigits(null));
        // Eleven digits overflow an int and are refused, and the assertion below shows parsedValue
        // then reads 0.
        assertFalse(m.parseDigits("99999999999"));
        assertEquals(0, m.parsedValue);
    }
}
