// Stand-in for xUtils 2 ResponseInfo: the reply body handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * Only the body is kept here; the xUtils ResponseInfo also carries the status code and
     * headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
