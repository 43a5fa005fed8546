/*
 * Lazily created single instance that turns a WeixinBean into a WeChat PayReq. Each call creates
 * an IWXAPI with the bean's appid, registers it, and sends the request, and the WeChat SDK then
 * opens the payment.
 */
package com.seldevo.yuandian.service.weixinpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 调起微信支付，结果由 WXPayEntryActivity 接收
 */
public class WeixinPayPort {

    private static WeixinPayPort weixinPayPort;

    public static WeixinPayPort getWeixinPayPort() {
        // Created on first use and reused afterwards. The instance holds no state.
        if (weixinPayPort == null) {
            weixinPayPort = new WeixinPayPort();
        }
        return weixinPayPort;
    }

    public void weixinPay(Activity activity, WeixinBean weixinBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinBean.getAppid());
        // The app is registered under the same appid before sendReq.
        api.registerApp(weixinBean.getAppid());
        PayReq req = new PayReq();
        req.appId = weixinBean.getAppid();
        req.partnerId = weixinBean.getPartnerid();
        req.prepayId = weixinBean.getPrepayid();
        req.nonceStr = weixinBean.getNoncestr();
        req.timeStamp = weixinBean.getTimestamp();
        req.packageValue = weixinBean.getPackageValue();
        req.sign = weixinBean.getSign();
        api.sendReq(req);
    }
}
