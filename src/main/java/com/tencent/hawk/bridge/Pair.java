package com.tencent.hawk.bridge;

/**
 * Immutable pair of two values.
 */
public final class Pair {
    private final Object first;
    private final Object second;

    public Pair(Object value1, Object value2) {
        this.first = value1;
        this.second = value2;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) obj;
        // Both elements must be non-null here and in hashCode, or these throw
        // NullPointerException.
        return this.first.equals(other.first) && this.second.equals(other.second);
    }

    @Override
    public final int hashCode() {
        return this.first.hashCode() ^ this.second.hashCode();
    }
}
