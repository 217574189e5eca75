/*
 * Stand-in for okgo's com.lzy.okgo.request.PostRequest.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.Request;

/**
 * Unlike okgo's PostRequest, there is no upString, upJson or isMultipart here, so the body comes
 * only from params.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url, HttpMethod.POST);
    }
}
