/*
 * Paged list of the logged-in user's after-service records of one kind, which the subclass chooses
 * through getServiceType. initData shows the loading view and requests page 1. Refresh and retry
 * go back to page 1, and load-more asks for the next page. Each success clears the list only for
 * page 1 before appending. A 201 failure marks the end of the data and stops load-more, and other
 * failures show a retry view. Tapping a row opens the return detail page, but only in the
 * return-goods list.
 */
package com.seldevo.yuandian.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.AfterServiceBarGoodsExitActivity;
import com.seldevo.yuandian.adapter.base.BaseViewHolder;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.after.service.bean.vo.AfterServiceDeatilsVo;
import com.seldevo.yuandian.bean.after.service.bean.vo.OrderServiceDetailListVo;
import com.seldevo.yuandian.fragment.base.BaseListFragment;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.http.entity.ResponseComplete;
import com.seldevo.yuandian.http.entity.ResponseFailure;
import com.seldevo.yuandian.http.entity.ResponseSuccess;
import com.seldevo.yuandian.utils.SignUtils;

import java.util.List;
import java.util.Map;

/**
 * 售后列表：登录用户某一类（getServiceType）的售后记录；退货的条目打开退货详情
 */
public abstract class AfterServiceListFragment extends BaseListFragment {

    /**
     * These values are sent as orderService.serviceType, and each concrete subclass returns one of
     * them.
     */
    public static final int TYPE_EXIT_MONEY = 0, TYPE_EXIT_GOODS = 1, TYPE_EXCHANG_GOODS = 2;

    /**
     * 1-based page number sent as pageNum. onRequestSuccess also uses it to tell a first page from
     * an appended one.
     */
    private int currentPageNum = 1;

    protected abstract int getServiceType();

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_after_service_list;
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_after_service;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        AfterServiceDeatilsVo afterService = (AfterServiceDeatilsVo) data.get(position);
        // Only the first goods entry of a record is shown, so every record must contain at least
        // one.
        OrderServiceDetailListVo goods = afterService.getOrderServiceDetailList().get(0);
        ViewHolder viewHolder = (ViewHolder) holder;
        imageLoader.displayImage(goods.getShopImg(), viewHolder.ivIcon, MallApplication.options);
        viewHolder.tvName.setText(goods.getShopName());
        viewHolder.tvNo.setText("服务编号：" + afterService.getServiceNo());
        // Example: status 1 shows as agreed, and an unknown value such as 4 falls through to the
        // rejected text.
        viewHolder.tvStatus.setText(statusText(afterService.getStatus()));
    }

    private static String statusText(int status) {
        switch (status) {
            case 0:
                return "待审核";
            case 1:
                return "已同意";
            case 2:
                return "处理中";
            case 3:
                return "已完成";
            default:
                return "已驳回";
        }
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        tvEmptyViewHint.setText("暂无售后记录");
    }

    @Override
    protected void initData() {
        emptyLoading();
        requestList();
    }

    private void requestList() {
        Map<String, Object> params = SignUtils.getParameters();
        // MallApplication.user must be set before this list loads, since its user id is read
        // without a null check.
        params.put("orderService.userId", MallApplication.user.getUserId());
        params.put("orderService.serviceType", getServiceType());
        params.put("pageNum", currentPageNum);
        // The map is stored on the shared action before sending, so the request carries the user,
        // type and page.
        RequestAction.GET_AFTER_SERVICE_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_AFTER_SERVICE_LIST);
    }

    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        if (getServiceType() == TYPE_EXIT_GOODS) {
            Bundle bundle = new Bundle();
            bundle.putInt("GoodsServiceId", ((AfterServiceDeatilsVo) data.get(position)).getServiceId());
            // The record's service id travels in the bundle under the key "GoodsServiceId".
            startActivity(AfterServiceBarGoodsExitActivity.class, bundle);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The page is reset before the request, so onRequestSuccess clears the old rows before
        // adding the new first page.
        currentPageNum = 1;
        requestList();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        if (isMaxPage) {
            disableLoadMore("没有更多记录了");
        } else {
            // The page number advances before the request, so the response is appended to the list
            // instead of replacing it.
            currentPageNum++;
            requestList();
        }
    }

    @Override
    public void reLoad() {
        // 失败后重试从第一页开始（加载更多可能已把页码加过）
        currentPageNum = 1;
        emptyLoading();
        requestList();
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        emptyLoadSuccess();
        if (currentPageNum == 1) {
            clearAllData();
        }
        // The result is cast to a list here, and initItemData and onItemClick later cast its rows
        // back to AfterServiceDeatilsVo.
        addAll((List<?>) response.getResultContent());
    }

    @Override
    public void onRequestFailure(ResponseFailure response) {
        // 201：没有（更多）记录，空列表显示空视图而不是错误
        if (response.getStatusCode() == 201) {
            // Set here so the next load-more call stops at once instead of requesting another
            // page.
            isMaxPage = true;
            disableLoadMore("没有更多记录了");
            emptyLoadSuccess();
        } else {
            emptyLoadFailure(response.getMessage(), "请重试");
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete response) {
        // Redrawing is left to this callback, so onRequestSuccess and onRequestFailure only change
        // the data and empty views.
        notifyDataChange();
    }

    class ViewHolder extends BaseViewHolder {

        ImageView ivIcon;
        TextView tvName, tvNo, tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_after_service_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_after_service_name);
            tvNo = (TextView) itemView.findViewById(R.id.tv_after_service_no);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_after_service_status);
        }
    }
}
