/*
 * Read-only goods record with a display price, a deduction price, stock, a spec flag and the list
 * of specs.
 */
package com.seldevo.yuandian.bean.shop.bean.vo;

import java.util.List;

/** 商品信息 */
public class ShopInfoVo {
    private int shopId;
    private String shopName;
    private String shopIcon;
    private double showPrice;
    private double dikouPrice;
    /**
     * isOverflow compares this stock against the summed cart count of this goods item's no-spec
     * rows.
     */
    private int shopStock;
    private int isGuige;    // -1 无规格, 1 有规格
    private List<ShopSpecVo> specList;

    public int getShopId() { return shopId; }
    public String getShopName() { return shopName; }
    public String getShopIcon() { return shopIcon; }
    public double getShowPrice() { return showPrice; }
    public double getDikouPrice() { return dikouPrice; }
    public int getShopStock() { return shopStock; }
    public int getIsGuige() { return isGuige; }
    public List<ShopSpecVo> getSpecList() { return specList; }
}
