/*
 * Hosts the after-sales lists for refunds, returns and exchanges as three view-pager tabs, with a
 * customer-service call button in the title bar. The service phone number is requested in
 * initData, and a success stores it and sets phoneSuccess. The dialog's confirm button checks that
 * flag: with a number it opens the dialer, otherwise it requests the number again, and the user
 * must tap once more after it arrives. The starting tab comes from the "currentItem" extra, and
 * swipe-back is enabled only when that tab is the first.
 */
package com.seldevo.yuandian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.base.BaseViewPagerActivity;
import com.seldevo.yuandian.fragment.AfterListExchangGoodsFragment;
import com.seldevo.yuandian.fragment.AfterListExitGoodsFragment;
import com.seldevo.yuandian.fragment.AfterListExitMoneyFragment;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.http.entity.ResponseFailure;
import com.seldevo.yuandian.http.entity.ResponseSuccess;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.seldevo.yuandian.view.MyTitleView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

//售后服务
public class AfterServiceListActivity extends BaseViewPagerActivity {

    /**
     * True only after the latest phone request succeeded; the dial dialog reads it to choose
     * between dialing and refetching.
     */
    private boolean phoneSuccess = false;
    /**
     * Phone number text from the last successful request; stays null until one succeeds.
     */
    private String tel;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_after_service_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getResourceString(R.string.lab_after_service));
        setTitleMode(MyTitleView.TitleMode.EDITABLE);
        setEditButtonText("客服电话");
        setEditButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(AfterServiceListActivity.this)
                        .setTitle("提示")
                        .setMessage("确定拨打客服电话？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (phoneSuccess) {
                                    // With an empty number nothing happens, and no new request is
                                    // made.
                                    if (!TextUtils.isEmpty(tel)) {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // but does not place the call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } else {
                                    loadServicePhone();
                                }
                            }
                        })
                        .show();
            }
        });
        // A limit of 3 keeps all three list pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        // The tab shown at position 0 uses lab_exit_money from getCustomTabView, not this title
        // string.
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_exit_money_tow), AfterListExitMoneyFragment.class));
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_exit_goods), AfterListExitGoodsFragment.class));
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_exchang_goods), AfterListExchangGoodsFragment.class));
        // The adapter must be told about the three added pages before setCurrentItem can move to
        // them.
        pagerItemAdapter.notifyDataSetChanged();
        int currentItem = getInt("currentItem", 0);

        viewPager.setCurrentItem(currentItem);
        // Swipe-back is enabled only when the page opens on the first tab; it is not updated when
        // the user changes tabs later.
        if (currentItem == 0) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loadServicePhone();
    }

    private void loadServicePhone() {
        sendPostRequest(RequestAction.GET_SERVICE_PHONE_DIAL);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        switch (response.getRequestAction()) {
            case GET_SERVICE_PHONE_DIAL:
                // The "" + prefix turns the result object into its text.
                tel = "" + response.getResultContent();
                phoneSuccess = true;
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure response) {
        switch (response.getRequestAction()) {
            case GET_SERVICE_PHONE_DIAL:
                phoneSuccess = false;
                break;
        }
    }



    @Override
    protected SmartTabLayout.TabProvider getCustomTabView() {
        return new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                TextView tv_order_pager_tab = (TextView) inflate(R.layout.layout_general_pager_tab, container, false);
                // Positions above 2 keep the text from the inflated tab layout.
                switch (position) {
                    case 0:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_exit_money));
                        break;  //退款
                    case 1:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_exit_goods));
                        break;  //退货
                    case 2:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_exchang_goods));
                        break; //换货
                }
                return tv_order_pager_tab;
            }
        };
    }

}
