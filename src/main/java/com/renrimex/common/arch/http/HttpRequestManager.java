/*
 * Builds request objects without sending them: GET wraps the suffix in a GetRequest with its cache
 * flag set, and POST wraps it in a PostRequest; the caller continues with the returned object.
 */
package com.renrimex.common.arch.http;

import com.renrimex.common.arch.http.request.GetRequest;
import com.renrimex.common.arch.http.request.PostRequest;

/**
 * Entry point of the http requests. The suffix is appended to the request's baseUrl.
 */
public class HttpRequestManager {

    /**
     * @param httpCache the initial setHttpCache value of the request
     */
    public static GetRequest GET(String suffixUrl, boolean httpCache) {
        return new GetRequest(suffixUrl).setHttpCache(httpCache);
    }

    public static PostRequest POST(String suffixUrl) {
        return new PostRequest(suffixUrl);
    }
}
