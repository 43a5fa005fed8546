/*
 * Placeholder order page that reads the Parcelable extra "orderInfo" as an OrderInfoVo and shows
 * its order number under the order-detail title.
 */
package com.seldevo.yuandian.activity;

import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.base.BaseActivity;
import com.seldevo.yuandian.bean.order.bean.vo.OrderInfoVo;

/**
 * 订单详情页，本程序只打开它（为结果）
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_page);
    }

    @Override
    protected void initView() {
        // The "orderInfo" extra must be present, because the cast result is used without a null
        // check. A null order number is printed as "null".
        setTitleText(getResourceString(R.string.lab_order_detail));
        ((TextView) findViewById(R.id.tv_simple_page_content)).setText("" + ((OrderInfoVo) getIntent().getParcelableExtra("orderInfo")).getOrderNo());
    }

    @Override
    protected void initData() {
    }
}
