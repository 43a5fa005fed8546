/*
 * Home page that shows the cart item count, hosts a ProductSecondClassifyFragment for the
 * top-level categories, and links to the wait-pay order list and the after-service list. It also
 * owns two static helpers that other pages reuse. showFragment swaps a fragment into a container.
 * requestShopTypes asks the server for the children of a category, and the successful result is
 * posted over EventBus rather than handed to a fragment directly.
 */
package com.seldevo.yuandian.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.base.BaseActivity;
import com.seldevo.yuandian.db.ShoppingCartDBUtils;
import com.seldevo.yuandian.fragment.ProductSecondClassifyFragment;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.http.entity.ResponseFailure;
import com.seldevo.yuandian.http.entity.ResponseSuccess;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 首页（启动页）：购物车数量、一级分类、待付款订单和售后服务的入口
 */
public class MallIndexActivity extends BaseActivity {

    /**
     * 购物车数量，加入购物车的动画飞到这里
     */
    public static TextView tv_order_sopping_card3;
    /**
     * Request code passed to startActivityForResult when opening the wait-pay list, so a returning
     * result can be told apart from others.
     */
    private static final int CODE_WAIT_PAY_ORDERS = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mall_index);
    }

    @Override
    protected void initView() {
        setTitleText(getResourceString(R.string.lab_mall_index));
        // This is assigned on every initView, so the static field points at the view of the most
        // recently created home page.
        tv_order_sopping_card3 = (TextView) findViewById(R.id.tv_order_sopping_card3);
        findViewById(R.id.btn_mall_index_wait_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MallIndexActivity.this, OrderListWaitPayActivity.class), CODE_WAIT_PAY_ORDERS);
            }
        });
        findViewById(R.id.btn_mall_index_after_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MallIndexActivity.this, AfterServiceListActivity.class));
            }
        });
        showFragment(this, R.id.fl_mall_index_content, new ProductSecondClassifyFragment());
    }

    static void showFragment(BaseActivity activity, int containerId, Fragment fragment) {
        // commitNow runs the replace synchronously instead of queueing it, so the fragment is
        // already in place when onCreate continues to initData.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitNow();
    }

    /**
     * 请求 parentId 的子分类，结果由 EventBus 发给正在显示的分类页面
     */
    static void requestShopTypes(BaseActivity activity, int parentId) {
        // parentId is written into the map returned by the action's getParameters, and then that
        // same action is sent.
        Map<String, Object> params = RequestAction.GET_SHOP_TYPE_LIST.parameter.getParameters();
        params.put("shopType.parentId", parentId);
        activity.sendPostRequest(RequestAction.GET_SHOP_TYPE_LIST);
    }

    @Override
    protected void initData() {
        // Parent id 0 asks for the top-level categories.
        requestShopTypes(this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is refreshed on every resume, so changes made on other pages show when the
        // user comes back. The value is the sum of shopNum over all cart rows.
        tv_order_sopping_card3.setText(String.valueOf(ShoppingCartDBUtils.getCartCount()));
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        // Only the category response is forwarded; other successful actions are ignored here.
        if (response.getRequestAction() == RequestAction.GET_SHOP_TYPE_LIST) {
            EventBus.getDefault().post(response.getResultContent());
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure response) {
        showShortToast(response.getMessage());
    }
}
