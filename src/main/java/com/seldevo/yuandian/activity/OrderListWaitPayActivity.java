/*
 * Hosts the wait-pay order list: it titles the page and places an OrderListWaitPayFragment into
 * its container. All loading is left to that fragment, so initData does nothing.
 */
package com.seldevo.yuandian.activity;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.base.BaseActivity;
import com.seldevo.yuandian.fragment.OrderListWaitPayFragment;

/**
 * 待付款订单列表的页面，由首页以 startActivityForResult 打开
 */
public class OrderListWaitPayActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_list_wait_pay);
    }

    @Override
    protected void initView() {
        setTitleText(getResourceString(R.string.lab_wait_pay_orders));
        // Uses the home page's helper, so the fragment is committed at once rather than queued.
        MallIndexActivity.showFragment(this, R.id.fl_order_list_content, new OrderListWaitPayFragment());
    }

    @Override
    protected void initData() {
    }
}
