/*
 * Mutable holder for one cart line, carrying the goods, its chosen spec and a checked flag.
 * ShoppingCartDBUtils writes it to the local cart table. It can also be passed between components
 * as a Parcelable, which stores the whole object as one Gson JSON string and rebuilds it from that
 * string.
 */
package com.seldevo.yuandian.bean.cart.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** 购物车里的一件商品 */
public class ShoppingCartVo implements Parcelable {
    /**
     * Together with isSpec, this forms the key that ShoppingCartDBUtils uses to merge repeated
     * additions into one row.
     */
    private int shopId;
    private String shopName;
    private String shopIcon;
    private double price;
    private double diKouPrice;
    private int shopStock;
    /**
     * When a matching row already exists, saveOne adds this count to the stored one instead of
     * replacing it.
     */
    private int shopNum;
    private int isSpec;     // -1 无规格, 否则为规格id
    private String specName;
    /**
     * Stored in the cart table as 1 or 0.
     */
    private boolean isChecked;

    public int getShopId() { return shopId; }
    public void setShopId(int shopId) { this.shopId = shopId; }
    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public String getShopIcon() { return shopIcon; }
    public void setShopIcon(String shopIcon) { this.shopIcon = shopIcon; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getDiKouPrice() { return diKouPrice; }
    public void setDiKouPrice(double diKouPrice) { this.diKouPrice = diKouPrice; }
    public int getShopStock() { return shopStock; }
    public void setShopStock(int shopStock) { this.shopStock = shopStock; }
    public int getShopNum() { return shopNum; }
    public void setShopNum(int shopNum) { this.shopNum = shopNum; }
    public int getIsSpec() { return isSpec; }
    public void setIsSpec(int isSpec) { this.isSpec = isSpec; }
    public String getSpecName() { return specName; }
    public void setSpecName(String specName) { this.specName = specName; }
    public boolean getIsChecked() { return isChecked; }
    public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }

    @Override
    public int describeContents() { return 0; }

    /** 以 JSON 写入 Parcel */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field Gson serializes travels in this single string, so new fields are carried
        // without changing this method. CREATOR must read the string back with the same class.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ShoppingCartVo> CREATOR = new Creator<ShoppingCartVo>() {
        @Override
        public ShoppingCartVo createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), ShoppingCartVo.class); }

        @Override
        public ShoppingCartVo[] newArray(int size) { return new ShoppingCartVo[size]; }
    };
}
