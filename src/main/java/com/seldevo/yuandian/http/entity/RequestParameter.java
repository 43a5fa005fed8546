/*
 * Holds the form fields of one action. HttpRequestClient copies the map at send time and sends
 * each value as String.valueOf.
 */
package com.seldevo.yuandian.http.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个请求动作的参数表
 */
public class RequestParameter {

    private Map<String, Object> parameters = new HashMap<>();

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
