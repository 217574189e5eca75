/*
 * Stand-in for okgo's com.lzy.okgo.request.PutRequest.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.Request;

/**
 * Unlike okgo's PutRequest, there is no upString, upJson or isMultipart here, so the body comes
 * only from params.
 */
public class PutRequest<T> extends Request<T, PutRequest<T>> {
    public PutRequest(String url) {
        super(url, HttpMethod.PUT);
    }
}
