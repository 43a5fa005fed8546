/*
 * Read-only category node linked to its parent through parentId. Top-level categories are
 * requested with parent id 0.
 */
package com.seldevo.yuandian.bean.shop.bean.vo;

/** 商品分类 */
public class ShopTypeVo {
    private int typeId;
    private int parentId;
    private String typeName;
    private String typeIcon;

    public int getTypeId() { return typeId; }
    public int getParentId() { return parentId; }
    public String getTypeName() { return typeName; }
    public String getTypeIcon() { return typeIcon; }
}
