/*
 * Sends GET and POST requests through one shared AsyncHttpClient and hands results to the given
 * response handler; postUpload forces a multipart body.
 */
package com.common.wx;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtils {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }

    /**
     * 以 multipart 表单上传
     */
    public static void postUpload(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // Forces multipart even when the params hold no files, which plain post would otherwise
        // send as a URL-encoded form.
        params.setForceMultipartEntityContentType(true);
        client.post(url, params, handler);
    }
}
