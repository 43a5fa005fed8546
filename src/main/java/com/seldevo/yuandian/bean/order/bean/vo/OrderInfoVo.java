package com.seldevo.yuandian.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(orderNo);
        dest.writeInt(userId);
        dest.writeDouble(orderNeedPay);
        dest.writeString(createTime);
        dest.writeInt(payType);
        dest.writeInt(pay_from);
        dest.writeInt(status);
        dest.writeTypedList(orderDetailList);
    }

    public static final Creator<OrderInfoVo> CREATOR = new Creator<OrderInfoVo>() {
        @Override
        public OrderInfoVo createFromParcel(Parcel in) {
            OrderInfoVo o = new OrderInfoVo();
            o.orderId = in.readInt();
            o.orderNo = in.readString();
            o.userId = in.readInt();
            o.orderNeedPay = in.readDouble();
            o.createTime = in.readString();
            o.payType = in.readInt();
            o.pay_from = in.readInt();
            o.status = in.readInt();
            o.orderDetailList = in.createTypedArrayList(OrderDetailVo.CREATOR);
            return o;
        }

        @Override
        public OrderInfoVo[] newArray(int size) { return new OrderInfoVo[size]; }
    };
}
