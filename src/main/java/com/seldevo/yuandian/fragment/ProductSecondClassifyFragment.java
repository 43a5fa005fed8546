/*
 * Shows goods categories as a three-column grid of icon and name tiles. Each list posted to
 * onEventMainThread replaces the whole grid, and tapping a tile opens CommodityListActivity for
 * that category's type id. Paging and swipe refresh are both off, so the grid changes only through
 * those events.
 */
package com.seldevo.yuandian.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.CommodityListActivity;
import com.seldevo.yuandian.adapter.base.BaseViewHolder;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.yuandian.fragment.base.BaseListFragment;

import java.util.List;

/**
 * 一级分类Frgment，商品二级界面
 */
public class ProductSecondClassifyFragment extends BaseListFragment {

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_product_second_classify_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ShopTypeVo shopType = (ShopTypeVo) data.get(position);
        ((ViewHolder) holder).tvSecondClassifyName.setText(shopType.getTypeName());
        imageLoader.displayImage(shopType.getTypeIcon(), ((ViewHolder) holder).ivSecondClassifyImage, MallApplication.options);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_second_classify;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // The pull-to-refresh frame is painted white; refresh itself is turned off on the next
        // line.
        recyclerView.mPtrFrameLayout.setBackgroundColor(Color.WHITE);
        setEnableSwipeRefresh(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three tiles per row.
        return new GridLayoutManager(parentActivity, 3);
    }

    public void onEventMainThread(List<ShopTypeVo> shopTypes) {
        // Clearing first makes each event replace the tiles instead of appending; an empty list
        // leaves an empty grid.
        clearAllData();
        addAll(shopTypes);
        notifyDataChange();
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        ShopTypeVo shopType = (ShopTypeVo) data.get(position);
        Bundle bundle = new Bundle();
         // The category is passed by its type id under "shopInfo.typeId".
         bundle.putInt("shopInfo.typeId",shopType.getTypeId());
        startActivity(CommodityListActivity.class, bundle);
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the image and name views, found once per cell in initItemView.
     */
    class ViewHolder extends BaseViewHolder {

        ImageView ivSecondClassifyImage;
        TextView tvSecondClassifyName;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivSecondClassifyImage = (ImageView) itemView.findViewById(R.id.iv_second_classify_image);
            tvSecondClassifyName = (TextView) itemView.findViewById(R.id.tv_second_classify_name);
        }

    }
}
