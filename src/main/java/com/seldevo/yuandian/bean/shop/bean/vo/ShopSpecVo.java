/*
 * Read-only holder for one spec of a goods item: its id, name, own price and stock.
 */
package com.seldevo.yuandian.bean.shop.bean.vo;

/** 商品规格 */
public class ShopSpecVo {
    private int specId;
    private String specName;
    private double price;
    private int stock;

    public int getSpecId() { return specId; }
    public String getSpecName() { return specName; }
    public double getPrice() { return price; }
    public int getStock() { return stock; }
}
