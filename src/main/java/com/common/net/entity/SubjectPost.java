/*
 * Pairs the response handler for one server call with its request parameters; HttpManager reads
 * both back when it sends the POST, and there are no setters.
 */
package com.common.net.entity;

import com.common.net.subscribers.ProgressSubscriber;

import java.util.Map;

/**
 * 一次服务器请求：回调与参数
 */
public class SubjectPost<T> {
    private ProgressSubscriber<T> subscriber;
    private Map<String, Object> params;

    public SubjectPost(ProgressSubscriber<T> subscriber, Map<String, Object> params) {
        this.subscriber = subscriber;
        this.params = params;
    }

    public ProgressSubscriber<T> getSubscriber() {
        return subscriber;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
