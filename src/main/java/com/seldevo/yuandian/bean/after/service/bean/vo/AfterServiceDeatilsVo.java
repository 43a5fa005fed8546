/*
 * Read-only holder for one after-service record. It holds identifiers, a status code, times, money
 * amounts, text fields, express numbers, and the list of goods the record covers.
 */
package com.seldevo.yuandian.bean.after.service.bean.vo;

import java.util.List;

/** 售后记录（退款、退货、换货） */
public class AfterServiceDeatilsVo {
    private int serviceId;
    private String serviceNo;
    /**
     * AfterServiceListFragment shows 0 to 3 as pending, agreed, in progress and completed, and any
     * other value as rejected.
     */
    private int status;
    private String createTime;
    private String updateTime;
    private double serviceMoney;
    private double orderNeedPay;
    private String business_bohui_desc;
    private String business_yanhuo_bohui_desc;
    private String user_tuihuanhuo_expressName;
    private String user_tuihuanhuo_expressNo;
    private String bohui_expressName;
    private String bohui_expressNo;
    /**
     * The list screen reads only the first entry, so this list must contain at least one.
     */
    private List<OrderServiceDetailListVo> orderServiceDetailList;

    public int getServiceId() { return serviceId; }
    public String getServiceNo() { return serviceNo; }
    public int getStatus() { return status; }
    public String getCreateTime() { return createTime; }
    public String getUpdateTime() { return updateTime; }
    public double getServiceMoney() { return serviceMoney; }
    public double getOrderNeedPay() { return orderNeedPay; }
    public String getBusiness_bohui_desc() { return business_bohui_desc; }
    public String getBusiness_yanhuo_bohui_desc() { return business_yanhuo_bohui_desc; }
    public String getUser_tuihuanhuo_expressName() { return user_tuihuanhuo_expressName; }
    public String getUser_tuihuanhuo_expressNo() { return user_tuihuanhuo_expressNo; }
    public String getBohui_expressName() { return bohui_expressName; }
    public String getBohui_expressNo() { return bohui_expressNo; }
    public List<OrderServiceDetailListVo> getOrderServiceDetailList() { return orderServiceDetailList; }
}
