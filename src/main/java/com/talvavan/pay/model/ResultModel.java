package com.talvavan.pay.model;

import java.util.List;

/**
 * A list answer of the pay service.
 */
public class ResultModel<T> {

    private final List<T> list;

    public ResultModel(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
