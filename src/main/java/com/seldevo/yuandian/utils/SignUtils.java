/*
 * Each call builds a fresh map of common fields: the current epoch milliseconds and the platform
 * name.
 */
package com.seldevo.yuandian.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求公共参数
 */
public class SignUtils {

    public static Map<String, Object> getParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis());
        params.put("platform", "android");
        return params;
    }
}
