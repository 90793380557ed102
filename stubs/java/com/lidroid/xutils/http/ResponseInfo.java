// Replacement for xUtils 2 (not served): answer of a request made by HttpUtils.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
