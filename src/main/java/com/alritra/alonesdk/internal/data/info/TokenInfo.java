/*
 * Holds a token with its type, an auto flag and a map of extra string pairs. The three-argument
 * constructor starts extras as an empty HashMap, while the four-argument one keeps the passed map
 * as is, null included.
 */
package com.alritra.alonesdk.internal.data.info;

import java.io.Serializable;
import java.util.HashMap;

public class TokenInfo implements Serializable
{
    public String token;
    public String type;
    public HashMap<String, String> extras;
    public boolean auto;


    public TokenInfo(String token, String type, boolean auto)
    {
        this.token = token;
        this.type = type;
        this.auto = auto;
        extras = new HashMap<>();
    }

    public TokenInfo(String token, String type, boolean auto, HashMap<String, String> extras)
    {
        this.token = token;
        this.type = type;
        this.auto = auto;
        this.extras = extras;
    }
}
