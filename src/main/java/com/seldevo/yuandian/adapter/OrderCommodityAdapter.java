/*
 * RecyclerView adapter that shows one image per goods entry of an order. It keeps the list it is
 * given and reports its size as the item count. For each position, it loads that entry's shopImg
 * into the row's image view through the shared ImageLoader, using the application's display
 * options, which show a default picture while loading or on failure.
 */
package com.seldevo.yuandian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevo.yuandian.R;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.order.bean.vo.OrderDetailVo;

import java.util.List;

/**
 * 多商品订单的商品图片列表
 */
public class OrderCommodityAdapter extends RecyclerView.Adapter<OrderCommodityAdapter.ViewHolder> {

    private Context context;
    /**
     * Changes to this list appear only after the owner calls one of the adapter's notify methods.
     */
    private List<OrderDetailVo> orderDetails;

    public OrderCommodityAdapter(Context context, List<OrderDetailVo> orderDetails) {
        this.context = context;
        this.orderDetails = orderDetails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_commodity, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(orderDetails.get(position).getShopImg(), holder.ivOrderCommodityIcon, MallApplication.options);
    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivOrderCommodityIcon;

        ViewHolder(View itemView) {
            super(itemView);
            // Every row layout must contain iv_order_commodity_icon, since the holder looks it up
            // once here.
            ivOrderCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_order_commodity_icon);
        }
    }
}
