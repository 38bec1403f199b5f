package com.tencent.hawk.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base for the series matchers. registerSeries fills a key-to-SeriesEntry map and an
 * insertion-ordered key list, match is left to subclasses, and parseDigits gives them an all-digit
 * parse whose result lands in parsedValue.
 */
public abstract class SeriesMatcher {
    protected int parsedValue = 0;
    protected Map seriesMap = null;
    protected List seriesKeys = null;

    SeriesMatcher(String str) {
        this.seriesMap = new HashMap();
        this.seriesKeys = new ArrayList();
    }

    /**
     * Each key gets a zeroed entry of valueLength thresholds. A repeated key replaces its map
     * entry but is appended to the list again.
     */
    public final void registerSeries(List tokenList, int valueLength) {
        for (int i = 0; i < tokenList.size(); i++) {
            this.seriesMap.put((String) tokenList.get(i), new SeriesEntry((String) tokenList.get(i), valueLength));
            this.seriesKeys.add((String) tokenList.get(i));
        }
    }

    abstract int match(String[] tokens, int[] items, int upto);

    /**
     * Returns false for null, for any non-digit character, and for the empty string or an
     * out-of-int-range value (parseInt throws). On overflow parsedValue is left 0; a non-digit
     * leaves the previous value.
     */
    protected final boolean parseDigits(String token) {
        if (token == null) {
            return false;
        }
        int i = 0;
        String lowToken = token.toLowerCase(Locale.ENGLISH);
        try {
            while (i < lowToken.length()) {
                if (!Character.isDigit(lowToken.charAt(i))) {
                    return false;
                }
                i++;
            }
            this.parsedValue = 0;
            this.parsedValue = Integer.parseInt(lowToken);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
