/*
 * Checks UrlUtil's two query readers. parse splits a trimmed URL into a base and a parameter map,
 * and getUrlParVal decodes the query before looking up one key.
 */
package com.welvozo.android.overseas.texas.Util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UrlUtilTest {
    @Test
    public void parseSplitsBaseAndQuery() {
        // Only the first '?' splits the URL, text after a second '?' is cut from the value, and a
        // value ends at its second '='. The map holds room, vip and a.
        UrlUtil.UrlEntity e = UrlUtil.parse("  texas://open/table?room=7&vip&a=1=2&room=9?x=y ");
        assertEquals("texas://open/table", e.baseUrl);
        assertEquals("9", e.getValue("room")); // last repeat wins
        assertEquals("", e.getValue("vip"));
        assertEquals("1", e.getValue("a"));
        assertEquals("", e.getValue("x")); // after a second '?'
        assertEquals(3, e.params.size());

        UrlUtil.UrlEntity plain = UrlUtil.parse("texas://home");
        assertEquals("texas://home", plain.baseUrl);
        // With no query the map is null, yet getValue still answers with the empty string.
        assertNull(plain.params);
        assertEquals("", plain.getValue("room"));
        for (String blank : new String[]{null, "  "}) {
            UrlUtil.UrlEntity none = UrlUtil.parse(blank);
            assertNull(none.baseUrl);
            assertEquals("", none.getValue("room"));
        }
    }

    @Test
    public void getUrlParValDecodesTheQueryFirst() {
        assertEquals("a b", UrlUtil.getUrlParVal("k=1&name=a%20b", "name"));
        assertEquals("1", UrlUtil.getUrlParVal("k=1&name=a%20b", "k"));
        assertNull(UrlUtil.getUrlParVal("k=1", "name"));
        assertNull(UrlUtil.getUrlParVal("name&k=1", "name")); // key without '='
        // A failed decode gives null rather than the raw text.
        assertNull(UrlUtil.getUrlParVal("k=%zz", "k")); // bad escape
    }
}
