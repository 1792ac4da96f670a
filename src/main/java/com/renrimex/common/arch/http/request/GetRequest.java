/*
 * Sends its params in the URL's query string and writes no body.
 */
package com.renrimex.common.arch.http.request;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * GET request: the params travel in the query string.
 */
public class GetRequest extends BaseHttpRequest<GetRequest> {

    public GetRequest(String suffixUrl) {
        super(suffixUrl);
    }

    @Override
    protected String buildUrl(String url) {
        String query = encodeParams(params);
        if (query.length() == 0) {
            return url;
        }
        // Example: /list?page=1 with size=10 gives /list?page=1&size=10. With no params the URL is
        // returned unchanged.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    @Override
    protected void writeRequest(HttpURLConnection connection) throws IOException {
        connection.setRequestMethod("GET");
    }
}
