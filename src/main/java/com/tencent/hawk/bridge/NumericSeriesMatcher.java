package com.tencent.hawk.bridge;

import java.util.Iterator;
import java.util.Map;

/**
 * Finds the first token after index 0 that starts with a registered key. It takes a digit run from
 * that token, or from later tokens, and walks the key's threshold values to choose a level. When
 * no key matches, items[0] is returned.
 */
public final class NumericSeriesMatcher extends SeriesMatcher {
    NumericSeriesMatcher(String str, int valueCount) {
        super(str);
    }

    @Override
    final int match(String[] tokens, int[] items, int upto) {
        int detectedNumber = 0;
        int defaultLevel = items[0];
        int itemIdx = 1;
        String usedSeries = "";
        SeriesEntry matchedEntry = null;
        // Index 0 of tokens is skipped; scanning starts at 1.
        int i = 1;
        tokenLoop:
        while (i < tokens.length) {
            String matchedToken = tokens[i];
            XLog.debug("--" + matchedToken);
            if (matchedToken != null && matchedToken.length() != 0) {
                // Keys are searched only until one matches. HashMap order is unspecified, so when
                // several keys prefix a token, which one wins is not fixed.
                if (usedSeries.equals("") && matchedEntry == null) {
                    Iterator iterator = this.seriesMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String series = (String) entry.getKey();
                        XLog.debug("==" + series);
                        if (matchedToken.startsWith(series)) {
                            matchedEntry = (SeriesEntry) entry.getValue();
                            usedSeries = series;
                            break;
                        }
                    }
                }
                if (matchedEntry != null) {
                    int pos = 0;
                    int digitStart = 0;
                    int digitEnd = 0;
                    // digitStart marks where the first digit run starts and digitEnd its last
                    // digit. A run starting at index 0 leaves digitStart 0, so later digits also
                    // count; with "x12y" digitStart is 1, digitEnd is 2, giving "12".
                    while (pos < matchedToken.length()) {
                        if (Character.isDigit(matchedToken.charAt(pos))) {
                            if (digitStart == 0) {
                                digitStart = pos;
                                digitEnd = digitStart;
                            } else {
                                digitEnd = pos;
                            }
                        } else if (digitStart != 0) {
                            break;
                        }
                        pos++;
                    }
                    if (digitEnd >= matchedToken.length()) {
                        digitEnd = matchedToken.length() - 1;
                    }
                    // digitEnd stays 0 when no digit follows index 0, so the default level comes
                    // back.
                    if (digitEnd == 0) {
                        XLog.debug("not find digEnd, return");
                        return items[0];
                    }
                    // digitEnd is inclusive, hence the +1 in the substring.
                    if (digitEnd >= digitStart && digitEnd < matchedToken.length()) {
                        String numberStr = matchedToken.substring(digitStart, digitEnd + 1);
                        if (numberStr == null || numberStr.length() == 0) {
                            XLog.debug("versionstr is null");
                            return items[0];
                        }
                        // A number that overflows int fails parseDigits, and the scan moves on to
                        // the next token with the same entry.
                        if (parseDigits(numberStr)) {
                            detectedNumber = this.parsedValue;
                            break tokenLoop;
                        }
                    }
                }
            }
            i++;
        }
        if (matchedEntry != null) {
            XLog.debug("series " + usedSeries + " " + detectedNumber);
            int[] seriesValues = matchedEntry.getValues();
            if (seriesValues == null) {
                return items[0];
            }
            // The level advances while the detected number is at least values[k], and stops at the
            // first larger threshold. With values {10,20,30} and items {1,2,3}, 15 gives 2 and 25
            // gives 3.
            int level = items[0];
            for (int k = 0; k < upto; k++) {
                if (detectedNumber < seriesValues[k]) {
                    return level;
                }
                if (itemIdx < upto) {
                    itemIdx++;
                    level = items[itemIdx - 1];
                } else {
                    break;
                }
            }
            return level;
        }
        XLog.debug("series is null");
        // Reached when no token started with any key.
        return defaultLevel;
    }
}
