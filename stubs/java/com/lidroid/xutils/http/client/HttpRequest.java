// Replacement for xUtils 2 (not served): holds the request methods HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
