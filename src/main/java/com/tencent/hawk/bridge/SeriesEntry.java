package com.tencent.hawk.bridge;

/**
 * Holds a zero-filled threshold array; getValues returns that array itself, so writes through it
 * change the entry.
 */
public final class SeriesEntry {
    private int[] values = null;

    SeriesEntry(String series, int valueCount) {
        this.values = new int[valueCount];
    }

    public final int[] getValues() {
        return this.values;
    }
}
