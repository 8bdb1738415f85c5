// Stand-in for xUtils 2 HttpRequest: holds the request method names HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST exists here; the xUtils enum also has GET, PUT, DELETE and others.
         */
        POST
    }
}
