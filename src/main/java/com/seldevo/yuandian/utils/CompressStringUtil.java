package com.seldevo.yuandian.utils;

/**
 * Shortens by UTF-16 characters, so "abcdef" becomes "abcd…". A null name throws.
 */
public class CompressStringUtil {

    /**
     * 超过4个字的名称只保留前4个字加省略号
     */
    public static String compressStringUtil(String name) {
        return name.length() > 4 ? name.substring(0, 4) + "…" : name;
    }
}
