/*
 * Splits URLs into a base and query parameters. parse builds a UrlEntity map from the text after
 * the first "?". getUrlParVal decodes the whole string as UTF-8 and scans its "&"-separated pairs
 * for one key.
 */
package com.welvozo.android.overseas.texas.Util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

	public static class UrlEntity{
		public String baseUrl;
		public Map<String, String> params;

		/**
		 * Returns "" both for a missing key and when the URL had no query, so absence and an empty
		 * value look the same.
		 */
		public String getValue(String key){
			if (params == null) return "";
			return params.containsKey(key) ? params.get(key) : "";
		}
	}

	public static UrlEntity parse(String url) {
		UrlEntity info = new UrlEntity();
		if (url == null) return info;

		url = url.trim();
		if (url.equals("")) {
			return info;
		}

		// Any text after a second "?" is dropped, and a later duplicate key overwrites an earlier
		// one, so "a?x=1&x=2" maps x to "2".
		String [] urlBits = url.split("\\?");
		info.baseUrl = urlBits[0];
		if (urlBits.length == 1) return info;
		String [] parBits = urlBits[1].split("&");

		info.params = new HashMap<String, String>();
		for (String part : parBits){
			String [] _pair = part.split("=");
			// a parameter without "=" gets an empty value
			info.params.put(_pair[0], _pair.length > 1 ? _pair[1] : "");
		}
		return info;
	}

	public static String getUrlParVal(String url, String key) {
		try {
			// Decoding happens before splitting, so an encoded "&" or "=" inside a value acts as a
			// separator; a matching key with no "=" throws in the loop and the method returns
			// null.
			url = URLDecoder.decode(url, "UTF-8");
			String[] parBits = url.split("&");
			for (String part : parBits) {
				String[] _pair = part.split("=");
				if (key.equals(_pair[0])) {
					return _pair[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
