/*
 * Read-only holder for one goods line in an after-service record: its image, name, unit price and
 * the number of items covered.
 */
package com.seldevo.yuandian.bean.after.service.bean.vo;

/** 售后记录里的一件商品 */
public class OrderServiceDetailListVo {
    private String shopImg;
    private String shopName;
    private double shopPrice;
    private int serviceShopNum;

    public String getShopImg() { return shopImg; }
    public String getShopName() { return shopName; }
    public double getShopPrice() { return shopPrice; }
    public int getServiceShopNum() { return serviceShopNum; }
}
