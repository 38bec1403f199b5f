package com.tencent.hawk.bridge;

import java.util.Iterator;
import java.util.Map;

public final class NumericSeriesMatcher extends SeriesMatcher {
    NumericSeriesMatcher(String str, int valueCount) {
        super(str);
    }

    /**
     * Finds the first series whose key prefixes a token, reads the first digit run in that token,
     * and steps through items while the number reaches each threshold.
     */
    @Override
    final int match(String[] extractedDigits, int[] items, int upto) {
        int detectedNumber = 0;
        int defaultLevel = items[0];
        int seriesIdx = 1;
        String usedSeries = "";
        SeriesEntry defaultEntry = null;
        // Index 0 of extractedDigits is skipped; scanning starts at 1.
        int i = 1;
        tokenLoop:
        while (i < extractedDigits.length) {
            String matchedToken = extractedDigits[i];
            XLog.debug("--" + matchedToken);
            if (matchedToken != null && matchedToken.length() != 0) {
                // The series is chosen once, from the first token that matches any key; HashMap
                // order decides between overlapping keys.
                if (usedSeries.equals("") && defaultEntry == null) {
                    Iterator iterator = this.seriesMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String series = (String) entry.getKey();
                        XLog.debug("==" + series);
                        if (matchedToken.startsWith(series)) {
                            defaultEntry = (SeriesEntry) entry.getValue();
                            usedSeries = series;
                            break;
                        }
                    }
                }
                if (defaultEntry != null) {
                    int digitStart = 0;
                    int digitEnd = 0;
                    int j = 0;
                    // digitEnd marks where the first digit run starts and j its last digit. A run
                    // starting at index 0 leaves digitEnd 0, so later digits also count; with
                    // "x12y" digitEnd is 1, j is 2, giving "12".
                    while (digitStart < matchedToken.length()) {
                        if (Character.isDigit(matchedToken.charAt(digitStart))) {
                            if (digitEnd == 0) {
                                digitEnd = digitStart;
                                j = digitEnd;
                            } else {
                                j = digitStart;
                            }
                        } else if (digitEnd != 0) {
                            break;
                        }
                        digitStart++;
                    }
                    if (j >= matchedToken.length()) {
                        j = matchedToken.length() - 1;
                    }
                    // j stays 0 when no digit follows index 0, so the default level comes back.
                    if (j == 0) {
                        XLog.debug("not find digEnd, return");
                        return items[0];
                    }
                    if (j >= digitEnd && j < matchedToken.length()) {
                        String numberStr = matchedToken.substring(digitEnd, j + 1);
                        if (numberStr == null || numberStr.length() == 0) {
                            XLog.debug("versionstr is null");
                            return items[0];
                        }
                        if (parseDigits(numberStr)) {
                            detectedNumber = this.parsedValue;
                            break tokenLoop;
                        }
                    }
                }
            }
            i++;
        }
        if (defaultEntry != null) {
            XLog.debug("series " + usedSeries + " " + detectedNumber);
            int[] seriesValues = defaultEntry.getValues();
            if (seriesValues == null) {
                return items[0];
            }
            int defaultLevelPrime = items[0];
            // Example: thresholds {10,20} with items {A,B,C}, upto 3, and number 15 gives B, since
            // 15 reaches 10 but not 20. seriesValues and items must hold at least upto slots.
            for (int k = 0; k < upto; k++) {
                if (detectedNumber < seriesValues[k]) {
                    return defaultLevelPrime;
                }
                if (seriesIdx < upto) {
                    seriesIdx++;
                    defaultLevelPrime = items[seriesIdx - 1];
                } else {
                    break;
                }
            }
            return defaultLevelPrime;
        }
        XLog.debug("series is null");
        return defaultLevel;
    }
}
