package com.seldevo.yuandian.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/** 订单里的一件商品 */
public class OrderDetailVo implements Parcelable {
    private int shopId;
    private String shopName;
    private String shopImg;
    private int shopNum;
    private double price;

    public String getShopName() { return shopName; }
    public String getShopImg() { return shopImg; }
    public int getShopNum() { return shopNum; }
    public double getPrice() { return price; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shopId);
        dest.writeString(shopName);
        dest.writeString(shopImg);
        dest.writeInt(shopNum);
        dest.writeDouble(price);
    }

    public static final Creator<OrderDetailVo> CREATOR = new Creator<OrderDetailVo>() {
        @Override
        public OrderDetailVo createFromParcel(Parcel in) {
            OrderDetailVo d = new OrderDetailVo();
            d.shopId = in.readInt();
            d.shopName = in.readString();
            d.shopImg = in.readString();
            d.shopNum = in.readInt();
            d.price = in.readDouble();
            return d;
        }

        @Override
        public OrderDetailVo[] newArray(int size) { return new OrderDetailVo[size]; }
    };
}
