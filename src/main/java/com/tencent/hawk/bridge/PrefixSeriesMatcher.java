package com.tencent.hawk.bridge;

import java.util.Iterator;

/**
 * Matches keys in registration order from seriesKeys, so the first registered prefix wins. The
 * number is then read according to which key matched, and the same threshold walk as the other
 * matchers chooses the level.
 */
public final class PrefixSeriesMatcher extends SeriesMatcher {
    PrefixSeriesMatcher(String str, int valueCount) {
        super(str);
    }

    @Override
    final int match(String[] tokens, int[] items, int upto) {
        int itemIdx = 1;
        String usedSeries = "";
        SeriesEntry matchedEntry = null;
        int digitVal = 0;
        int i = 1;
        while (i < tokens.length) {
            String matchedToken = tokens[i];
            if (matchedToken != null && matchedToken.length() != 0) {
                if (usedSeries.equals("") && matchedEntry == null) {
                    // Order matters: if "g" is registered before "gx", the token "gx5" matches
                    // "g", and its remainder "x5" parses to nothing.
                    Iterator it = this.seriesKeys.iterator();
                    while (it.hasNext()) {
                        String seriesToken = (String) it.next();
                        XLog.debug(seriesToken + " == " + matchedToken);
                        if (matchedToken.startsWith(seriesToken) && this.seriesMap.containsKey(seriesToken)) {
                            matchedEntry = (SeriesEntry) this.seriesMap.get(seriesToken);
                            usedSeries = seriesToken;
                            break;
                        }
                    }
                }
                if (!usedSeries.equals("") && matchedEntry != null) {
                    // For "gx", "g" and "ge" the number follows the key in the same token, and no
                    // later token is read; for "sgx" it must be a later all-digit token. Other keys
                    // never set digitVal, leaving 0.
                    if (!(usedSeries.equals("gx") || usedSeries.equals("g") || usedSeries.equals("ge"))) {
                        if (usedSeries.equals("sgx") && parseDigits(matchedToken)) {
                            digitVal = this.parsedValue;
                            break;
                        }
                    } else {
                        // A token that is only the key, such as "gx", carries no number and gets
                        // the default level.
                        if (matchedToken.length() == usedSeries.length()) {
                            XLog.debug("token length is equals series");
                            return items[0];
                        }
                        // "g305" with the key "g" gives 305. A remainder that is not all digits
                        // leaves digitVal 0 but still ends the scan.
                        if (parseDigits(matchedToken.substring(usedSeries.length()))) {
                            digitVal = this.parsedValue;
                        }
                        break;
                    }
                }
            }
            i++;
        }
        // digitVal 0 stays at items[0] unless values[0] <= 0. With values {100,200} and items
        // {1,2}, 150 gives 2.
        if (!(usedSeries.equals("") || matchedEntry == null)) {
            int[] seriesValues = matchedEntry.getValues();
            if (seriesValues == null) {
                return items[0];
            }
            int level = items[0];
            for (int k = 0; k < upto; k++) {
                if (digitVal < seriesValues[k]) {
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
        return items[0];
    }
}
