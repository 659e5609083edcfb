package com.tormetra.publiccode.net.http.request.callback;

/**
 * Answer of an HTTP request: the response body, or a failure text (exception message or "HTTP code").
 */
public interface HttpCallback {
    void onSuccess(String result);

    void onFailure(String msg);
}
