/*
 * Starts an Alipay payment. It builds an order string from the order number, amount and source,
 * runs PayTask.pay on a new thread, extracts resultStatus from the returned text, and reports to
 * the listener on the activity's UI thread. setListener must be called before pay, because the
 * callback calls listener directly.
 */
package com.seldevo.yuandian.service;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付，结果在主线程回调
 */
public class PayService {

    public interface PayListener {
        void onPaySuccess(String info);

        void onPayWait(String info);

        void onPayError(String info);
    }

    private PayListener listener;

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public void pay(final Activity activity, String orderNo, double amount, int payFrom) {
        // Locale.US keeps a dot separator on every device, so 12.5 becomes "12.50".
        final String orderInfo = "out_trade_no=" + orderNo + "&total_amount=" + String.format(Locale.US, "%.2f", amount)
                + "&subject=源店商城订单&pay_from=" + payFrom;
        new Thread() {
            @Override
            public void run() {
                // PayTask 是同步调用，必须在子线程
                String result = new PayTask(activity).pay(orderInfo, true);
                // Captures the word characters inside the braces: "resultStatus={9000};memo="
                // gives "9000". A null result becomes "null", which does not match, so status is
                // "".
                Matcher matcher = Pattern.compile("resultStatus=\\{(\\w*)\\}").matcher(String.valueOf(result));
                final String status = matcher.find() ? matcher.group(1) : "";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 9000 or 8000, including an empty one, is reported
                        // as a failure.
                        if ("9000".equals(status)) {
                            listener.onPaySuccess("支付成功");
                        } else if ("8000".equals(status)) {
                            listener.onPayWait("支付结果确认中");
                        } else {
                            listener.onPayError("支付失败");
                        }
                    }
                });
            }
        }.start();
    }
}
