package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Graph API request, which cannot be had: executing keeps the
 * request instead of sending it.
 */
public class GraphRequest {
    public static final List<GraphRequest> EXECUTED = new ArrayList<>();

    public final AccessToken accessToken;
    public final String graphPath;
    public final Bundle parameters;
    public final HttpMethod httpMethod;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    /**
     * Only recorded in EXECUTED here; the SDK sends the request to the Graph API.
     */
    public void executeAsync() {
        synchronized (EXECUTED) {
            EXECUTED.add(this);
        }
    }
}
