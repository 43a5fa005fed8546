/*
 * Holder for an order with its amounts, payment fields, status and goods lines; status is the only
 * field with a setter. It is Parcelable by writing the whole object, nested goods list included,
 * as one Gson JSON string. This is how OrderDetailActivity receives it as the "orderInfo" extra.
 */
package com.seldevo.yuandian.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** 订单 */
public class OrderInfoVo implements Parcelable {
    private int orderId;
    private String orderNo;
    private int userId;
    private double orderNeedPay;
    private String createTime;
    private int payType;    // 0 支付宝, 1 微信, 3 余额
    private int pay_from;
    private int status;     // 0 待付款
    /**
     * OrderCommodityAdapter shows one image for each entry in this list.
     */
    private List<OrderDetailVo> orderDetailList;

    public int getOrderId() { return orderId; }
    public String getOrderNo() { return orderNo; }
    public double getOrderNeedPay() { return orderNeedPay; }
    public String getCreateTime() { return createTime; }
    public int getPayType() { return payType; }
    public int getPay_from() { return pay_from; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public List<OrderDetailVo> getOrderDetailList() { return orderDetailList; }

    @Override
    public int describeContents() { return 0; }

    /** 以 JSON 写入 Parcel */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<OrderInfoVo> CREATOR = new Creator<OrderInfoVo>() {
        @Override
        public OrderInfoVo createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), OrderInfoVo.class); }

        @Override
        public OrderInfoVo[] newArray(int size) { return new OrderInfoVo[size]; }
    };
}
