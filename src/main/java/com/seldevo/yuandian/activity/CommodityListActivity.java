/*
 * Lists the subcategories of the category passed as "shopInfo.typeId", together with their goods.
 * initView places a ProductSecondClassifyByCanFragment in the content container, and initData
 * requests the subcategories through MallIndexActivity's shared helper. Every successful response
 * is forwarded over EventBus to whatever is subscribed, and failures show a toast.
 */
package com.seldevo.yuandian.activity;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.base.BaseActivity;
import com.seldevo.yuandian.fragment.ProductSecondClassifyByCanFragment;
import com.seldevo.yuandian.http.entity.ResponseFailure;
import com.seldevo.yuandian.http.entity.ResponseSuccess;

import de.greenrobot.event.EventBus;

/**
 * 商品列表：分类 "shopInfo.typeId" 的子分类（radiogroup_com）和它们的商品
 */
public class CommodityListActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_list);
    }

    @Override
    protected void initView() {
        setTitleText(getResourceString(R.string.lab_commodity_list));
        // The home page's helper commits the fragment at once, so it is in place before initData
        // sends the request.
        MallIndexActivity.showFragment(this, R.id.fl_commodity_list_content, new ProductSecondClassifyByCanFragment());
    }

    @Override
    protected void initData() {
        // A missing extra falls back to parent id 0, which is the same parent the home page
        // requests.
        MallIndexActivity.requestShopTypes(this, getInt("shopInfo.typeId", 0));
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        // Unlike the home page, this does not check the request action, so any successful response
        // from this activity is posted.
        EventBus.getDefault().post(response.getResultContent());
    }

    @Override
    public void onRequestFailure(ResponseFailure response) {
        showShortToast(response.getMessage());
    }
}
