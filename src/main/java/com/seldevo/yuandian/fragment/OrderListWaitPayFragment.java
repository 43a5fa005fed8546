/*
 * Lists the user's unpaid orders page by page and lets each row be paid or cancelled. initItemData
 * binds each row to a single- or multi-commodity layout and gives both buttons an
 * OrderClickListener. A pay tap branches on the order's pay type. Type 0 goes through PayService.
 * Type 3 is the balance flow: a password check request, then a password dialog, then a balance
 * request. Type 1 is the WeChat flow: a server request, then WeixinPayPort, with the result
 * arriving as a local broadcast. Every network reply returns through onRequestSuccess,
 * onRequestFailure and onRequestCompleted, switched on its RequestAction, while currentPageNum and
 * requestAction hold the paging state.
 */
package com.seldevo.yuandian.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.OrderDetailActivity;
import com.seldevo.yuandian.activity.SettingPayPasswordActivity;
import com.seldevo.yuandian.adapter.OrderCommodityAdapter;
import com.seldevo.yuandian.adapter.base.BaseViewHolder;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.yuandian.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.yuandian.fragment.base.BaseListFragment;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.http.entity.ResponseComplete;
import com.seldevo.yuandian.http.entity.ResponseFailure;
import com.seldevo.yuandian.http.entity.ResponseSuccess;
import com.seldevo.yuandian.service.PayService;
import com.seldevo.yuandian.service.weixinpay.WeixinBean;
import com.seldevo.yuandian.service.weixinpay.WeixinPayPort;
import com.seldevo.yuandian.utils.DensityUtil;
import com.seldevo.yuandian.utils.DialogUtil;
import com.seldevo.yuandian.utils.ProgressDialogUtils;
import com.seldevo.yuandian.utils.SignUtils;
import com.seldevo.yuandian.view.AlmightyRecyclerView;
import com.seldevo.yuandian.view.ShowPayPwdDialog;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 待付款订单列表
 */

public class OrderListWaitPayFragment extends BaseListFragment {

    /**
     * View type for orders whose detail list has no more than one entry, which is what getItemType
     * picks when the size is not above 1.
     */
    public static final int TYPE_SINGLE_COMMODITY = 0x1;
    /**
     * View type for orders with more than one detail; getViewHolder and getItemLayoutResId both
     * key on it, and every other type gets the single layout.
     */
    public static final int TYPE_MULTIPLE_COMMODITY = 0x2;

    /**
     * Request code for the order detail screen; onActivityResult drops the tapped row when that
     * screen returns RESULT_OK.
     */
    private static final int CODE_ORDER_DETAIL_WAIT_PAY = 100;
    /**
     * Handled the same way as the detail code in onActivityResult; getRequestCode here returns
     * only the detail code.
     */
    private static final int BACK_MONEY = 101;

    /**
     * Page to request next. When it is 1, a successful reply replaces the list, and on higher
     * pages the reply is appended; onRefresh resets it and loadMore increments it.
     */
    protected int currentPageNum = 1;
    //余额支付密码
    private String password;
    /**
     * Set from the IS_PAY_PASSWORD reply, true only for "YES"; showDialogPwd uses it to choose
     * between asking for the password and offering to set one.
     */
    private boolean isPayPwd = false;
    /**
     * Last weixinPayByType extra from the WeChat broadcast: -1 when the extra is absent, -2 until
     * any broadcast arrives.
     */
    private int weixinPayType = -2;
    private boolean isHanvePwd = true;

    /**
     * 当前点击的item位置
     */
    protected int currentPosition;
    /**
     * Index of the order being cancelled, looked up when the cancel is confirmed and used to
     * remove that row once the cancel request succeeds.
     */
    private int delPosition;
    /**
     * Action of the last list request; refresh, load-more and reload reuse it so every page comes
     * from the same endpoint.
     */
    protected RequestAction requestAction;
    /**
     * Created on each WeChat pay tap; the broadcast, the PayService callbacks and a GET_WEIXIN_PAY
     * failure dismiss it, each with a null check since it may never have been created.
     */
    private ProgressDialog progressDialog;
    /**
     * Order whose amount the balance password dialog shows and which balancePay then pays.
     */
    private OrderInfoVo payOrderInfo;
    /**
     * Registered in initView and unregistered in onDestroyView on the same local broadcast
     * manager.
     */
    private WeixinPayReceiver weixinPayReceiver;

    /**
     * Holder for the one-commodity layout, adding the icon and name views to the shared order
     * views.
     */
    protected class SingleCommodityViewHolder extends GeneralOrderViewHolder {
        ImageView ivCommodityIcon;
        TextView tvCommodityName;

        public SingleCommodityViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            // The shared order views are looked up first so that initItemData can fill them for
            // this layout as well.
            super.initItemView(itemView);
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
        }
    }

    /**
     * Holder for orders with several details, which are shown in a nested horizontal list.
     */
    protected class MultipleCommodityViewHolder extends GeneralOrderViewHolder {
        AlmightyRecyclerView arvOrderCommodityList;

        public MultipleCommodityViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            super.initItemView(itemView);
            arvOrderCommodityList = (AlmightyRecyclerView) itemView.findViewById(R.id.arv_order_commodity_list);
        }
    }

    /**
     * Shared holder for both layouts; each item layout must contain these ids because initItemData
     * writes to them for every row.
     */
    protected class GeneralOrderViewHolder extends BaseViewHolder {
        TextView tvOrderState;
        TextView tvOrderNumber;
        TextView tvOrderCreatedTime;
        TextView tvOrderTotal;
        Button btnOrderListGeneral;
        Button btnOrderListViewLogistics;

        public GeneralOrderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            tvOrderCreatedTime = (TextView) itemView.findViewById(R.id.tv_order_created_time);
            tvOrderTotal = (TextView) itemView.findViewById(R.id.tv_order_total);
            btnOrderListGeneral = (Button) itemView.findViewById(R.id.btn_order_list_general);
            btnOrderListViewLogistics = (Button) itemView.findViewById(R.id.btn_order_list_view_logistics);
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int viewType) {
        GeneralOrderViewHolder viewHolder;

        // Any view type other than the multiple one falls to the single-commodity holder.
        switch (viewType) {
            case TYPE_MULTIPLE_COMMODITY:
                viewHolder = new MultipleCommodityViewHolder(itemView);
                break;
            default:
                viewHolder = new SingleCommodityViewHolder(itemView);
                break;
        }

        return viewHolder;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return viewType == TYPE_MULTIPLE_COMMODITY ? R.layout.item_order_multiple_commodity : R.layout.item_order_general;
    }

    @Override
    protected int getItemType(int position) {
        // Detail count decides the layout: for example, 3 details give TYPE_MULTIPLE_COMMODITY and
        // 1 gives TYPE_SINGLE_COMMODITY.
        OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);
        List<OrderDetailVo> orderDetailVos = orderInfo.getOrderDetailList();
        return orderDetailVos.size() > 1 ? TYPE_MULTIPLE_COMMODITY : TYPE_SINGLE_COMMODITY;
    }

    /**
     * Each bind resets the pay button's text and enables it again, which is how a button disabled
     * during a payment comes back once the list is notified.
     */
    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);
        List<OrderDetailVo> orderDetails = orderInfo.getOrderDetailList();
        GeneralOrderViewHolder goViewHolder = (GeneralOrderViewHolder) holder;
        goViewHolder.tvOrderState.setText(R.string.tab_order_unpaid);
        goViewHolder.tvOrderNumber.setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo());
        goViewHolder.tvOrderTotal.setText("￥" + orderInfo.getOrderNeedPay());
        goViewHolder.tvOrderCreatedTime.setText(orderInfo.getCreateTime());
        goViewHolder.btnOrderListGeneral.setText(R.string.lab_order_to_pay);
        goViewHolder.btnOrderListGeneral.setEnabled(true);

        // On every unpaid row the second button serves as the cancel button.
        goViewHolder.btnOrderListViewLogistics.setText("取消订单");
        goViewHolder.btnOrderListViewLogistics.setVisibility(View.VISIBLE);

        // Both buttons get the same listener class; onClick tells them apart by view id, not by
        // the button passed in.
        goViewHolder.btnOrderListViewLogistics.setOnClickListener(new OrderClickListener(orderInfo, goViewHolder.btnOrderListViewLogistics));
        goViewHolder.btnOrderListGeneral.setOnClickListener(new OrderClickListener(orderInfo, goViewHolder.btnOrderListGeneral));

        if (holder instanceof SingleCommodityViewHolder) {
            // A single-commodity row shows only the first detail, so its detail list must have an
            // entry here.
            OrderDetailVo orderDetail = orderDetails.get(0);

            SingleCommodityViewHolder scViewHolder = (SingleCommodityViewHolder) holder;
            scViewHolder.tvCommodityName.setText(orderDetail.getShopName());
            imageLoader.displayImage(orderDetail.getShopImg(), scViewHolder.ivCommodityIcon, MallApplication.options);
        } else if (holder instanceof MultipleCommodityViewHolder) {
            MultipleCommodityViewHolder mcViewHolder = (MultipleCommodityViewHolder) holder;
            // A new layout manager and adapter are set on every bind, so a reused row never keeps
            // another order's details.
            mcViewHolder.arvOrderCommodityList.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
            mcViewHolder.arvOrderCommodityList.setAdapter(new OrderCommodityAdapter(parentActivity, orderInfo.getOrderDetailList()));
        }
    }


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_order_list_wait_pay;
    }

    /**
     * Sends the password entered in the dialog with the user id and order number. A
     * GET_BALANCE_ACCOUNT success reloads page 1, and a failure shows the server message.
     */
    private void balancePay(OrderInfoVo orderInfoVo) {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderPayInfo.userId", MallApplication.user.getUserId());
        params.put("orderPayInfo.payPwd", password);
        params.put("orderPayInfo.orderNo", orderInfoVo.getOrderNo());
        // A fresh signed map from SignUtils replaces the action's parameters for this request.
        RequestAction.GET_BALANCE_ACCOUNT.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_BALANCE_ACCOUNT);
    }

    /**
     * First step of the balance flow: asks the server whether the user has a pay password. The
     * reply goes to onRequestSuccess, which calls showDialogPwd.
     */
    private void isPayPwd() {
        // Reset on every tap so that this request's reply is acted on even after an earlier choice
        // to go and set a password.
        isHanvePwd = true;
        Map<String, Object> params = RequestAction.IS_PAY_PASSWORD.parameter.getParameters();
        params.put("userInfo.userId", MallApplication.user.getUserId());
        sendPostRequest(RequestAction.IS_PAY_PASSWORD);
    }

    /**
     * Runs only from the IS_PAY_PASSWORD reply. With a password it asks for it and pays
     * payOrderInfo; without one it offers the settings screen.
     */
    private void showDialogPwd() {

        // Once the user chooses to go and set a password, isHanvePwd becomes false and password
        // checks show nothing until the next pay tap sets it back to true.
        if (isHanvePwd) {
            if (isPayPwd) {
                ShowPayPwdDialog show = new ShowPayPwdDialog(getActivity());
                show.showDialog(payOrderInfo.getOrderNeedPay(), new ShowPayPwdDialog.OkDialog() {
                    @Override
                    public void onClickOk(String psd) {
                        password = psd;
                        balancePay(payOrderInfo);
                    }

                    @Override
                    public void onClickClose() {

                    }
                });

            } else {
                // The positive button, labelled 取消, only keeps the flow open; the negative one,
                // labelled 确定, opens SettingPayPasswordActivity.
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("还没有设置支付密码，现在去设置？").setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isHanvePwd = true;
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(SettingPayPasswordActivity.class);
                        isHanvePwd = false;
                    }
                }).show();
            }
        }

    }


    /**
     * Built once per button on each bind; it keeps the order it was bound with, so a tap always
     * acts on that row's order.
     */
    class OrderClickListener implements View.OnClickListener {


        private OrderInfoVo orderInfo;
        private Button btnOrderListGeneral;

        public OrderClickListener(OrderInfoVo orderInfo, Button btnOrderListGeneral) {
            this.orderInfo = orderInfo;
            this.btnOrderListGeneral = btnOrderListGeneral;
            // Every bind overwrites the shared payOrderInfo, so until a balance-pay click sets it
            // again it holds the order of the most recently bound row, not necessarily the clicked
            // one.
            payOrderInfo = orderInfo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_order_list_general://去支付
                    // A pay type other than 0, 3 or 1 leaves the tap without any action.
                    if (this.orderInfo.getPayType() == 0) {//支付宝支付
                        // The button is disabled to block repeated taps until the next rebind
                        // restores it.
                        btnOrderListGeneral.setEnabled(false);
                        btnOrderListGeneral.setText("支付中...");
                        payService.pay(parentActivity, this.orderInfo.getOrderNo(), orderInfo.getOrderNeedPay(),
                                this.orderInfo.getPay_from());
                    } else if (this.orderInfo.getPayType() == 3) {//余额支付
                        // Set again here so that the dialog and balancePay use the tapped order
                        // rather than the last bound one.
                        payOrderInfo = this.orderInfo;
                        isPayPwd();
                    } else if (this.orderInfo.getPayType() == 1) {//微信支付
                        btnOrderListGeneral.setEnabled(false);
                        btnOrderListGeneral.setText("支付中...");
                        weixinPay(this.orderInfo);
                        // The dialog is shown after the request is sent; it is dismissed by the
                        // WeChat broadcast, the pay listener callbacks or the request's failure.
                        progressDialog = new ProgressDialog(parentActivity);
                        progressDialog.setMessage("请稍候... ...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                    break;
                case R.id.btn_order_list_view_logistics://取消订单
                    cancelOrder();
                    break;
            }
        }


        /**
         * WeChat step one: asks the server for pay data for this order number and amount. On
         * success that data is handed to WeixinPayPort.
         */
        private void weixinPay(OrderInfoVo orderInfoVo) {
            Map<String, Object> params = RequestAction.GET_WEIXIN_PAY.parameter.getParameters();
            params.put("tpWxPay.orderId", orderInfoVo.getOrderNo());
            params.put("tpWxPay.totalFee", orderInfoVo.getOrderNeedPay());
            params.put("tpWxPay.remark", "shopPay");
            sendPostRequest(RequestAction.GET_WEIXIN_PAY);
        }

        /**
         * Asks for confirmation first; only the confirm button sends the cancel request.
         */
        private void cancelOrder() {
            DialogUtil.showDialog(parentActivity, "提示", "您确定要取消订单吗?", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The position is looked up when the cancel is confirmed rather than at bind
                    // time, because rows may have shifted since then.
                    delPosition = data.indexOf(orderInfo);
                    ProgressDialogUtils.showProgressDialog(parentActivity, "正在取消订单...");
                    Map<String, Object> params = SignUtils.getParameters();
                    params.put("orderInfo.orderId", orderInfo.getOrderId());
                    // The progress dialog shown above is closed in onRequestCompleted for this
                    // action.
                    RequestAction.REQUEST_ORDER_CANCEL_LIST.parameter.setParameters(params);
                    sendPostRequest(RequestAction.REQUEST_ORDER_CANCEL_LIST);
                }
            }, "取消", null);
        }
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(parentActivity);
        // Rows are separated by a 5 dp divider in the given colour.
        addItemDecoration(builder.color(Color.parseColor("#ECEBF1")).size(DensityUtil.dip2px(parentActivity, 5)).build());
        tvEmptyViewHint.setText("暂无订单");
        btnEmptyViewToShopping.setVisibility(View.VISIBLE);
        btnEmptyViewToShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button closes the host activity with RESULT_OK.
                parentActivity.setResult(Activity.RESULT_OK);
                parentActivity.finish();
            }
        });
        //微信订单完成支付刷新页面
        weixinPayReceiver = new WeixinPayReceiver();
        // The action string must match the one that the WeChat result sender broadcasts.
        IntentFilter filter = new IntentFilter("weixin.pay.by.type");
        lbm.registerReceiver(weixinPayReceiver, filter);
    }

    /**
     * 微信订单完成支付，刷新页面
     */
    class WeixinPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action before acting on the intent.
            if ("weixin.pay.by.type".equals(intent.getAction())) {
                weixinPayType = intent.getIntExtra("weixinPayByType", -1);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Reload from page 1 (reLoad would repeat the current page and append it again).
                onRefresh();
            }
        }
    }

    @Override
    protected void initData() {
        // Handles results of the type 0 path. Success and error both close any progress dialog,
        // toast the message and reload page 1, while wait does nothing.
        payService.setListener(new PayService.PayListener() {
            @Override
            public void onPaySuccess(String info) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showShortToast(info);
                onRefresh();
            }

            @Override
            public void onPayWait(String info) {

            }

            @Override
            public void onPayError(String info) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showShortToast(info);
                onRefresh();
            }
        });
        // Shows the loading state before page 1 is requested with the default action.
        emptyLoading();
        requestOrderList(getRequestAction());
    }

    /**
     * Protected, so a subclass can point the same list code at another endpoint.
     */
    protected RequestAction getRequestAction() {
        return RequestAction.GET_ORDER_LIST_WAIT_PAY;
    }

    /**
     * 请求订单列表
     *
     * @param requestAction 请求方式
     */
    protected void requestOrderList(RequestAction requestAction) {
        // A null action sends nothing and leaves the saved action unchanged.
        if (requestAction != null) {
            this.requestAction = requestAction;
            Map<String, Object> params = SignUtils.getParameters();
            // The page comes from currentPageNum, so callers set it before calling here.
            params.put("pageNum", currentPageNum);
            params.put("orderInfo.userId", MallApplication.user.getUserId());
            requestAction.parameter.setParameters(params);
            sendPostRequest(requestAction);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_ORDER_DETAIL_WAIT_PAY:
                    // Removes the row stored by onItemClick when the detail screen was opened.
                    mGeneralAdapter.remove(this.data, currentPosition);
                    break;
                case BACK_MONEY:
                    mGeneralAdapter.remove(this.data, currentPosition);
                    break;
            }
        }
    }

    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        // The index comes from the clicked view's adapter position and is kept for
        // onActivityResult.
        currentPosition = recyclerView.getChildAdapterPosition(itemView);
        OrderInfoVo orderInfo = (OrderInfoVo) this.data.get(currentPosition);

        Bundle bundle = new Bundle();
        bundle.putParcelable("orderInfo", orderInfo);
        // The request code comes from getRequestCode, so a subclass overriding it changes which
        // onActivityResult case runs.
        startActivityForResult(OrderDetailActivity.class, bundle, getRequestCode());
    }

    /**
     * 打开订单明细页面时使用的请求码
     */
    protected int getRequestCode() {
        return CODE_ORDER_DETAIL_WAIT_PAY;
    }

    @Override
    public void onRefresh() {
        // The page is reset before requesting, so the reply takes the page 1 branch and replaces
        // the list.
        super.onRefresh();
        currentPageNum = 1;
        requestOrderList(requestAction);
    }

    /**
     * Posts an OrderInfoVo carrying only the given status to the event bus.
     */
    protected void notifyOrderList(int orderType) {
        OrderInfoVo orderInfo = new OrderInfoVo();
        orderInfo.setStatus(orderType);

        postEventBus(orderInfo);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        super.loadMore(itemsCount, maxLastVisiblePosition);
        if (isMaxPage) {
            disableLoadMore("没有更多订单了");
        } else {
            currentPageNum++;
            requestOrderList(requestAction);
        }
    }

    /**
     * Repeats the current page; clickReloadButton binds the retry button to this method by name.
     */
    @Override
    public void reLoad() {
        emptyLoading();
        requestOrderList(requestAction);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_PAY:
                emptyLoadSuccess();
                // Only page 1 clears the existing rows, so later pages append.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<OrderInfoVo> orderInfoVos = (List<OrderInfoVo>) success.getResultContent();
                addAll(orderInfoVos);
                break;
            case REQUEST_ORDER_CANCEL_LIST:
                showShortToast((String) success.getResultContent());
                // Removes the row at the index taken when the cancel was confirmed.
                mGeneralAdapter.remove(data, delPosition);
                break;
            case GET_BALANCE_ACCOUNT:
                onRefresh();
                break;
            case IS_PAY_PASSWORD:
                // Drops the reply if isHanvePwd became false after the request went out.
                if (isHanvePwd) {
                    String isPwd = (String) success.getResultContent();

                    if ("YES".equals(isPwd)) {
                        isPayPwd = true;
                    } else {
                        isPayPwd = false;
                    }
                    showDialogPwd();
                }
                break;
            case GET_WEIXIN_PAY:
                WeixinBean weixinBean = (WeixinBean) success.getResultContent();
                WeixinPayPort weixinPayPort = WeixinPayPort.getWeixinPayPort();
                // The payment result arrives later as the weixin.pay.by.type broadcast.
                weixinPayPort.weixinPay(parentActivity, weixinBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_PAY:
                // A status of 201 ends paging; on page 1 it also empties the list.
                if (failure.getStatusCode() == 201) {
                    isMaxPage = true;
                    disableLoadMore("没有更多订单了");
                    // On page 1 no order is left, so the old rows go.
                    if (currentPageNum == 1) {
                        clearAllData();
                    }
                    emptyLoadSuccess();
                } else {
                    // Any other failure keeps paging open and offers a retry that calls reLoad.
                    isMaxPage = false;
                    clickReloadButton(this, "reLoad");
                    emptyLoadFailure(failure.getMessage(), "请重试");
                    showShortToast(failure.getMessage());
                }
                break;
            case GET_WEIXIN_PAY:
                // No WeChat order: the dialog closes and the rebind restores the pay button.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // With no break, this case falls through to also toast the failure message.
                notifyDataChange();
            case REQUEST_ORDER_CANCEL_LIST:
            case GET_BALANCE_ACCOUNT:
                showShortToast(failure.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_PAY:
                // Runs after both success and failure, so the list and its empty state are redrawn
                // either way.
                notifyDataChange();
                break;
            case REQUEST_ORDER_CANCEL_LIST:
                // Closes the cancel progress dialog opened in cancelOrder.
                ProgressDialogUtils.closeProgressDialog(parentActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver registered in initView is unregistered before the view goes away.
        lbm.unregisterReceiver(weixinPayReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Adds nothing to the base teardown.
        super.onDestroy();
    }
}
