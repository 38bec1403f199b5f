package com.ads.tuyooads.networks;

import com.hulk.http.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the requests to the ADBox server, whose base URL the game sets at start. */
public class EasyHttpManager {
    private static String baseUrl = "";
    private static String packageName = "";

    /**
     * A missing trailing slash is added, so a base of "a" and a base of "a/" both end as "a/".
     * Call this before post().
     */
    public static void init(String serverUrl, String appPackage) {
        baseUrl = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        packageName = appPackage;
    }

    public static EasyHttpManager newInstance() {
        return new EasyHttpManager();
    }

    /** A POST to the path under the base URL. */
    public PostRequest post(String path) {
        // A leading slash is dropped so the join never doubles it: "/cfg" under base "a/" gives
        // "a/cfg".
        return new PostRequest(baseUrl + (path.startsWith("/") ? path.substring(1) : path));
    }

    /** The body of a unit's config request. */
    public String prepareLoadParams(String unitId) throws JSONException {
        // Produces one JSON object holding unitId and the packageName from init().
        return new JSONObject().put("unitId", unitId).put("packageName", packageName).toString();
    }
}
