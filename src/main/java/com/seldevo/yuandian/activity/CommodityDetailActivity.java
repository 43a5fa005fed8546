/*
 * Shows a placeholder detail page that sets the title and prints the integer extra
 * "shopInfo.shopId" from the opening intent, or 0 when that extra is absent.
 */
package com.seldevo.yuandian.activity;

import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.base.BaseActivity;

/**
 * 商品详情页，本程序只打开它
 */
public class CommodityDetailActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_page);
    }

    @Override
    protected void initView() {
        setTitleText(getResourceString(R.string.lab_commodity_detail));
        ((TextView) findViewById(R.id.tv_simple_page_content)).setText("shopInfo.shopId: " + getInt("shopInfo.shopId", 0));
    }

    @Override
    protected void initData() {
    }
}
