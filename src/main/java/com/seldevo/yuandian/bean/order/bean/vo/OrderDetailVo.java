/*
 * Read-only holder for one goods line of an order, with its name and image.
 */
package com.seldevo.yuandian.bean.order.bean.vo;

/** 订单里的一件商品 */
public class OrderDetailVo {
    private String shopName;
    private String shopImg;

    public String getShopName() { return shopName; }
    public String getShopImg() { return shopImg; }
}
