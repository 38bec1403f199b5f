package com.alritra.alonesdk;

/**
 * Result callback of every AloneApi call. flag 0: a result arrived (read r.code), 1: error or a
 * failed precondition, 2: cancelled.
 */
public interface Callback<T> {
    /**
     * Check flag first; r.code carries a result only when flag is 0.
     */
    void call(int flag, Response<T> r);
}
