/*
 * Lists server endpoints. Each constant pairs a path, appended to the server URL, with the Gson
 * Type its result field is deserialized into; TypeToken supplies the generic list types. Each
 * constant also carries its own parameter map.
 */
package com.seldevo.yuandian.http.entity;

import com.google.gson.reflect.TypeToken;
import com.seldevo.yuandian.bean.after.service.bean.vo.AfterServiceDeatilsVo;
import com.seldevo.yuandian.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.yuandian.service.weixinpay.WeixinBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 服务器接口：路径和返回结果的类型
 */
public enum RequestAction {
    GET_SERVICE_PHONE_DIAL("service/phone", String.class),
    GET_AFTER_SERVICE_DETAILS("orderService/details", AfterServiceDeatilsVo.class),
    GET_ORDER_SERVICE_FAHUO("orderService/fahuo", String.class),
    GET_AFTER_SERVICE_LIST("orderService/list", new TypeToken<List<AfterServiceDeatilsVo>>() {}.getType()),
    GET_ORDER_LIST_WAIT_PAY("order/waitPayList", new TypeToken<List<OrderInfoVo>>() {}.getType()),
    REQUEST_ORDER_CANCEL_LIST("order/cancel", String.class),
    GET_BALANCE_ACCOUNT("order/balancePay", String.class),
    IS_PAY_PASSWORD("user/isPayPassword", String.class),
    GET_WEIXIN_PAY("pay/weixin", WeixinBean.class),
    GET_SHOP_TYPE_LIST("shopType/list", new TypeToken<List<ShopTypeVo>>() {}.getType()),
    GET_COMMODITY_LIST("shop/list", new TypeToken<List<ShopInfoVo>>() {}.getType()),
    GET_CARD_SHOW("shop/details", ShopInfoVo.class);

    /**
     * Enum constants are single instances, so every caller of an action shares this map.
     * HttpRequestClient copies it at send time.
     */
    public final RequestParameter parameter = new RequestParameter();
    public final String path;
    /**
     * Either a plain class or a TypeToken type, passed straight to Gson.
     */
    public final Type resultType;

    RequestAction(String path, Type resultType) {
        this.path = path;
        this.resultType = resultType;
    }
}
