/*
 * Picks a level from items by finding a token that exactly equals a registered series key, then
 * walking that key's threshold values to decide how far along items to step.
 */
package com.tencent.hawk.bridge;

public final class DirectSeriesMatcher extends SeriesMatcher {
    DirectSeriesMatcher(String str, int valueCount) {
        super(str);
    }

    /**
     * Token 0 is skipped, and the first later token that is a key wins. Starting from items[0],
     * each values[k] <= 0 advances to items[k+1], and the first positive value stops the walk.
     * With values {0,0,5}, items {1,2,3} and upto 3, the result is 3. items and values need at
     * least upto entries.
     */
    @Override
    final int match(String[] tokens, int[] items, int upto) {
        int itemIdx = 1;
        SeriesEntry matchedEntry = null;
        int i = 1;
        while (i < tokens.length) {
            String seriesSymbol = tokens[i];
            if (this.seriesMap.containsKey(seriesSymbol)) {
                matchedEntry = (SeriesEntry) this.seriesMap.get(seriesSymbol);
                break;
            }
            i++;
        }
        if (matchedEntry == null) {
            return items[0];
        }
        int[] seriesValues = matchedEntry.getValues();
        if (seriesValues == null) {
            return items[0];
        }
        int result = items[0];
        for (int k = 0; k < upto; k++) {
            if (seriesValues[k] > 0) {
                return result;
            }
            if (itemIdx < upto) {
                itemIdx++;
                result = items[itemIdx - 1];
            } else {
                break;
            }
        }
        return result;
    }
}
