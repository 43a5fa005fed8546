/*
 * Never contacts Alipay, unlike the real PayTask; pay's answer comes from a static code.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * A plain stand-in for Alipay's billing SDK, which is not on this machine. Like the real PayTask it
 * answers synchronously (call it off the main thread); it answers unpaid (6001, the user cancelled)
 * unless a test sets the answer with setResultStatus.
 */
public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String code = resultStatus;
        return "resultStatus={" + code + "};memo={" + ("6001".equals(code) ? "用户中途取消" : "")
                + "};result={" + ("9000".equals(code) ? orderInfo : "") + "}";
    }

    /** 只有测试调用：设置下一次 pay 的 resultStatus */
    public static void setResultStatus(String code) {
        resultStatus = code;
    }
}
