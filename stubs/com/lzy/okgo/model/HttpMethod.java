/*
 * Stand-in for okgo's com.lzy.okgo.model.HttpMethod.
 */
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST, PUT
}
