package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;

/**
 * Answer of accountExistCheck: exist is 1 when the sns identity has an account.
 */
public class CheckInfo implements Serializable {
    /**
     * Compare with 1. The value 0 is also what an int field holds when it is never set.
     */
    public int exist;
}
