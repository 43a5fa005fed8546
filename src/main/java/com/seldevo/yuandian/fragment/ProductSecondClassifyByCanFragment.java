/*
 * Shows the goods of a category in a two-column grid, with a row of category radio buttons above
 * it and an add-to-cart icon on each cell. A list of ShopTypeVo arriving through onEventMainThread
 * rebuilds the buttons and loads the goods of "全部", asked by the first type's parent id; choosing
 * another button reloads by that type's own id. The fields currentPageNum, checkedIndex and
 * checkedState, together with isMaxPage, are shared by the request, response and load-more
 * methods, and a page-1 response clears the grid and asks for page 2 at once. A cart tap fetches
 * the goods details, then either saves a cart row and plays the fly-to-cart animation or opens the
 * spec popup, whose adds come back as a local broadcast.
 */
package com.seldevo.yuandian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.CommodityDetailActivity;
import com.seldevo.yuandian.activity.MallIndexActivity;
import com.seldevo.yuandian.adapter.base.BaseViewHolder;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.yuandian.db.ShoppingCartDBUtils;
import com.seldevo.yuandian.fragment.base.BaseListFragment;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.http.entity.ResponseComplete;
import com.seldevo.yuandian.http.entity.ResponseFailure;
import com.seldevo.yuandian.http.entity.ResponseSuccess;
import com.seldevo.yuandian.utils.CompressStringUtil;
import com.seldevo.yuandian.view.CartAnimation;
import com.seldevo.yuandian.widget.popupwindow.CommoditySpecPopupWindow;

import java.util.List;
import java.util.Map;

/**
 * 一级分类Frgment，商品二级界面
 */
public class ProductSecondClassifyByCanFragment extends BaseListFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Page of the last list request. It is reset to 1 whenever the category changes, and a value
     * of 1 makes the next list response replace the grid.
     */
    private int currentPageNum = 1;
    /**
     * Index in shopTypeList of the current choice: radio id 0 ("全部", asked by that type's parent
     * id) keeps 0, and radio id n is shopTypeList.get(n - 1).
     */
    private int checkedIndex = 0;
    /**
     * True while "全部" is chosen, so requests send the parent id of shopTypeList.get(checkedIndex);
     * false when a single type is chosen and its own type id is sent.
     */
    private boolean checkedState = true;//是父类条目，还是子类条目

    /**
     * Cart icon of the cell last tapped; it is disabled while its details are loading and gives
     * the start point of the cart animation.
     */
    private ImageView itemInsertCartImage;
    private CommoditySpecPopupWindow popupWindow;
    private static TextView tv_order_sopping_card;
    private CartAnimation cartAnimation;
    /**
     * Details of the goods last fetched through GET_CARD_SHOW; a second tap on the same goods
     * reuses them without a new request.
     */
    private ShopInfoVo shopInfoVoCard;

    /**
     * Buttons built by showRadio, index equal to view id: slot 0 is "全部", and slot n holds the
     * button for shopTypesList.get(n - 1).
     */
    private RadioButton[] radioButton = null;
    /**
     * Set from each event list before the first request; every list request reads its type from
     * here.
     */
    private List<ShopTypeVo> shopTypeList;
    private CommoditySpecPopupWindowReceiver commoditySpecPopupWindowReceiver;

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_product_second_classify_by_can_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // The image is 3/8 of the screen wide with a 4:3 ratio; on a 1080 px screen, 1080 * 0.75 /
        // 2 = 405 px wide and 405 * 0.75 = 303.75, cut to 303 px high.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (outMetrics.widthPixels * 0.75 / 2), (int) (outMetrics.widthPixels * 0.75 / 2 * 0.75));
        ((ViewHolder) holder).ivSecondClassifyImage.setLayoutParams(imageParams);

        // The price shown below is cut to a whole number by the int cast, so 12.9 shows as "¥ 12",
        // and the cart icon's listener carries this cell's goods and icon.
        ShopInfoVo shopInfoVo = (ShopInfoVo) data.get(position);
        ((ViewHolder) holder).tvSecondClassifyName.setText(shopInfoVo.getShopName());
        imageLoader.displayImage(shopInfoVo.getShopIcon(), ((ViewHolder) holder).ivSecondClassifyImage, MallApplication.options);

        ((ViewHolder) holder).tv_second_classify_money.setText("¥ " + (int) shopInfoVo.getShowPrice());
        //添加点击事件
        ((ViewHolder) holder).insertCartView.setOnClickListener(new imageViewOnclick(shopInfoVo, ((ViewHolder) holder).insertCartView));
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_second_classify_by_can;
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        // Opens the detail page of the tapped cell, passing its shop id under "shopInfo.shopId".
        ShopInfoVo commodity = (ShopInfoVo) data.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.shopId", commodity.getShopId());
        startActivity(CommodityDetailActivity.class, bundle);
    }

    /**
     * 商品类别数值转换
     */
    public void initListData(List<ShopTypeVo> shopTypesList) {
        RadioGroup radioGroup = (RadioGroup) getActivity().findViewById(R.id.radiogroup_com);
        // Buttons exist only when an earlier list was shown; the listener is removed first so
        // clearing and removing them cannot fire onCheckedChanged with a stale id.
        if (radioGroup.getChildCount() != 0) {
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.clearCheck();
            radioGroup.removeAllViews();
            currentPageNum = 1;
            // The new list starts at "全部", with load more on again.
            checkedIndex = 0;
            checkedState = true;
            onRefresh();
        }
        showRadio(shopTypesList, radioGroup);
        // Checking "全部" before the listener is set sends no request; onEventMainThread sends the
        // first one itself.
        RadioButton radioButtonAll = (RadioButton) radioGroup.getChildAt(0);
        radioButtonAll.setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);

    }

    private void showRadio(List<ShopTypeVo> shopTypesList, RadioGroup radioGroup) {
        // One slot more than the types, for "全部"; three types give buttons with ids 0, 1, 2 and 3.
        radioButton = new RadioButton[shopTypesList.size() + 1];
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // 设置上下左右的边距
        radioParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.less_margin), 0);

        radioButton[0] = new RadioButton(radioGroup.getContext());
        //设置显示类型
        radioButtonStyle(radioButton[0]);
        radioButton[0].setText("全部");
        radioButton[0].setId(0);
        radioGroup.addView(radioButton[0], radioParams);
        for (int i = 0; i < shopTypesList.size(); i++) {
            ShopTypeVo shopType = shopTypesList.get(i);
            radioButton[i + 1] = new RadioButton(getActivity());
            radioButton[i + 1].setId(i + 1);
            //设置显示类型
            radioButtonStyle(radioButton[i + 1]);
            radioButton[i + 1].setText(CompressStringUtil.compressStringUtil(shopType.getTypeName()));
            radioGroup.addView(radioButton[i + 1], radioParams);// 将按钮加入到RadioGroup中
        }
    }

    private void radioButtonStyle(RadioButton radioButton) {
        radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.commodity_btn));
        radioButton.setTextSize(getResources().getInteger(R.integer.text_size));
        radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));//除去小圆点
        radioButton.setPadding((int) getResources().getDimension(R.dimen.default_margin), (int) getResources().getDimension(R.dimen.less_margin), (int) getResources().getDimension(R.dimen.default_margin), (int) getResources().getDimension(R.dimen.less_margin));
        // The text colour comes from a colour state list, so it follows the button's checked
        // state.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.commodity_text);
        radioButton.setTextColor(colorStateList);
    }

    /**
     * 商品转换监听
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids 0 and 1 both map to index 0; checkedState below tells them apart, sending the parent
        // id for 0 and the first type's own id for 1.
        checkedIndex = checkedId == 0 ? 0 : checkedId - 1;
        // A new choice turns load more on again, also after the previous choice reached its end.
        onRefresh();
        if (checkedId == 0) {
            currentPageNum = 1;
            // "全部" always asks by the parent id of the first type, whatever is at checkedIndex.
            getCommodityList(shopTypeList.get(0), true);
            checkedState = true;
        } else {
            currentPageNum = 1;
            getCommodityList(shopTypeList.get(checkedId - 1), false);
            checkedState = false;
        }
    }

    /**
     * 根据传递过来的类型id找到子孙id
     */
    private void getCommodityList(ShopTypeVo shopType, Boolean isParent) {
        // Each request also sends the fixed value "sale" under "shopInfo.index" and the current
        // page; isParent chooses between the parent id and the type's own id.
        Map<String, Object> params = RequestAction.GET_COMMODITY_LIST.parameter.getParameters();
        if (isParent) {
            params.put("shopInfo.typeId", shopType.getParentId());
        } else {
            params.put("shopInfo.typeId", shopType.getTypeId());
        }
        params.put("shopInfo.index", "sale");
        params.put("pageNum", currentPageNum);
        sendPostRequest(RequestAction.GET_COMMODITY_LIST);
    }

    /**
     * 根据商品id 去获取 商品详情
     */
    private void requestCommodityDetails(int id) {
        Map<String, Object> params = RequestAction.GET_CARD_SHOW.parameter.getParameters();
        params.put("shopInfo.shopId", id);
        // The user id is added only when MallApplication.user is set; otherwise the details are
        // asked without it.
        if (MallApplication.user != null) {
            params.put("shopInfo.userId", MallApplication.user.getUserId());
        }
        sendPostRequest(RequestAction.GET_CARD_SHOW);
    }

    @Override
    public void reLoad() {
        // Shows the loading state, then asks page 1 of the current choice again.
        emptyLoading();
        requestData();
    }

    private void requestData() {
        currentPageNum = 1;
        getCommodityList(shopTypeList.get(checkedIndex), checkedState);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_COMMODITY_LIST://商品列表
                emptyLoadSuccess();
                // Page 1 replaces the grid; later pages are appended.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<ShopInfoVo> shopInfoVos = (List<ShopInfoVo>) success.getResultContent();
                addAll(shopInfoVos);
                // Page 2 is asked right away, so a choice fills two pages at once: page 1 arrives,
                // currentPageNum becomes 2, and the page-2 response only appends, since the page
                // is no longer 1.
                if (currentPageNum == 1) {
                    currentPageNum++;
                    getCommodityList(shopTypeList.get(checkedIndex), checkedState);
                }
                break;
            case GET_CARD_SHOW://购物车添加

                // Kept so a repeat tap on the same goods skips the request; the icon takes taps
                // again now that the response is in.
                shopInfoVoCard = (ShopInfoVo) success.getResultContent();
                itemInsertCartImage.setEnabled(true);
                addShopInfoCard();
                break;
        }
    }

    /**
     * 添加购物车
     */
    private void addShopInfoCard() {
        // Goods without specs (isGuige -1) are first checked with ShoppingCartDBUtils.isOverflow;
        // when it returns false only a toast is shown and nothing is saved.
        if (shopInfoVoCard.getIsGuige() == -1 && !ShoppingCartDBUtils.isOverflow(shopInfoVoCard)) {
            showShortToast("添加商品超出库存");
        } else if (shopInfoVoCard != null) {
            //判断获取多规格商品信息成功
            if (shopInfoVoCard.getIsGuige() == -1) {//无需点击该商品的多规格界面，直接加入购物车中
                addToShoppingCart(newShoppingCart(shopInfoVoCard));
            } else {
                //判断是否需要查询多规格
                popupWindow = new CommoditySpecPopupWindow(getActivity(), shopInfoVoCard);
                if (shopInfoVoCard != null && popupWindow != null) {
                    // Goods with specs are not added here; the spec popup opens at the bottom of
                    // root instead.
                    popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, getWindowHeight(), 1);
                }
            }
        }
    }

    /**
     * 添加商品到购物车
     *
     * @param shoppingCart
     */
    private void addToShoppingCart(ShoppingCartVo shoppingCart) {
        // The new row is saved as checked, then the animation starts from the tapped icon.
        shoppingCart.setIsChecked(true);
        ShoppingCartDBUtils.saveOne(shoppingCart);
        addCartAnim(shoppingCart);
    }

    /**
     * 添加购物车动画
     */
    private void addCartAnim(ShoppingCartVo shoppingCart) {
        // The animation needs the tapped icon, for its start point in window coordinates, and the
        // cart badge view of MallIndexActivity; without either the row is still saved but nothing
        // moves.
        if (itemInsertCartImage != null && MallIndexActivity.tv_order_sopping_card3 != null) {
            int[] start_location = new int[2];
            itemInsertCartImage.getLocationInWindow(start_location);
            Drawable drawable = getResourceDrawable(R.drawable.cb_shopping_cart_checked);
            cartAnimation = new CartAnimation(getActivity());
            cartAnimation.doAnim(drawable, start_location, shoppingCart);
        }
    }

    /**
     * 内存不足回调
     */
    @Override
    public void onLowMemory() {
        // Clears the animation views with isClean set true during the removal; a failed removal is
        // only printed.
        if (cartAnimation != null) {
            cartAnimation.isClean = true;
            try {
                cartAnimation.animation_viewGroup.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cartAnimation.isClean = false;
            super.onLowMemory();
        }
    }

    /**
     * 创建一个新的购物车商品实体
     *
     * @param shopInfo
     */
    private ShoppingCartVo newShoppingCart(ShopInfoVo shopInfo) {
        // Builds a cart row for goods without specs: isSpec -1, quantity 1, and price, deduction
        // price, stock, id, icon and name copied from the details.
        ShoppingCartVo shoppingCart = new ShoppingCartVo();
        shoppingCart.setIsSpec(-1);
        shoppingCart.setPrice(shopInfo.getShowPrice());
        shoppingCart.setDiKouPrice(shopInfo.getDikouPrice());
        shoppingCart.setShopStock(shopInfo.getShopStock());
        shoppingCart.setShopId(shopInfo.getShopId());
        shoppingCart.setShopIcon(shopInfo.getShopIcon());
        shoppingCart.setShopNum(1);
        shoppingCart.setShopName(shopInfo.getShopName());
        return shoppingCart;
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_LIST:
                // Status 201 is treated as the end of the list: load more is turned off and the
                // failure view stays hidden. On page 1 the choice has no goods, so the grid is
                // emptied.
                if (failure.getStatusCode() == 201) {
                    isMaxPage = true;
                    if (currentPageNum == 1) {
                        clearAllData();
                    }
                    emptyLoadSuccess();
                    disableLoadMore("没有更多商品了");
                    showShortToast(failure.getMessage());
                } else {
                    // Other failures keep paging on; after page 1 only the toast is shown and the
                    // grid stays, while on page 1 the failure view replaces it.
                    isMaxPage = false;
                    showShortToast(failure.getMessage());
                    if (currentPageNum > 1) {
                        return;
                    }
                    emptyLoadFailure(failure.getMessage(), "请重试");
                }
                break;
            case GET_CARD_SHOW:
                // The details did not arrive: the add-to-cart icon takes taps again.
                itemInsertCartImage.setEnabled(true);
                showShortToast(failure.getMessage());
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_COMMODITY_LIST:
                // The adapter is refreshed once each list request completes.
                notifyDataChange();
                break;
            case GET_CARD_SHOW://购物车添加
                break;
        }
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // The empty view is bound but hidden until a response; swipe refresh is off, so new pages
        // come only through loadMore.
        bindEmptyView(recyclerView);
        setEnableSwipeRefresh(false);
        recyclerView.hideEmptyView();
        commoditySpecPopupWindowReceiver = new CommoditySpecPopupWindowReceiver();
        IntentFilter filter = new IntentFilter("addCartAnimByCan");
        // Registered here and unregistered in onDestroyView, so each created view holds one
        // registration.
        lbm.registerReceiver(commoditySpecPopupWindowReceiver, filter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isEnableLoadMore() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two goods per row.
        return new GridLayoutManager(parentActivity, 2);
    }

    /**
     * Stores the list, rebuilds the buttons and asks page 1 of "全部"; the list must hold at least
     * one type, since element 0 is read here and by "全部".
     */
    public void onEventMainThread(List<ShopTypeVo> shopTypes) {
        shopTypeList = shopTypes;
        initListData(shopTypes);//RadioGroup.OnCheckedChangeListener
        getCommodityList(shopTypeList.get(0), true);
        notifyDataChange();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Stops at the end reported by a 201 response; otherwise asks the next page of the current
        // choice.
        super.loadMore(itemsCount, maxLastVisiblePosition);
        if (isMaxPage) {
            disableLoadMore("没有更多商品了");
            return;
        }
        currentPageNum++;
        getCommodityList(shopTypeList.get(checkedIndex), checkedState);
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onDestroyView() {
        lbm.unregisterReceiver(commoditySpecPopupWindowReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The cart icon must have the id insert_card_view, because the click listener acts only on
     * that id.
     */
    class ViewHolder extends BaseViewHolder {

        ImageView ivSecondClassifyImage;
        TextView tvSecondClassifyName, tv_second_classify_money;
        ImageView insertCartView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivSecondClassifyImage = (ImageView) itemView.findViewById(R.id.iv_second_classify_image);
            tvSecondClassifyName = (TextView) itemView.findViewById(R.id.tv_second_classify_name);
            insertCartView = (ImageView) itemView.findViewById(R.id.insert_card_view);
            tv_second_classify_money = (TextView) itemView.findViewById(R.id.tv_second_classify_money);
        }

    }

    /**
     * Listener for one cell's cart icon, holding that cell's goods and icon.
     */
    class imageViewOnclick implements View.OnClickListener {

        private ShopInfoVo shopInfoVo;
        private ImageView insertCartImage;

        imageViewOnclick(ShopInfoVo shopInfoVo, ImageView insertCartImage) {
            this.shopInfoVo = shopInfoVo;
            this.insertCartImage = insertCartImage;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.insert_card_view:
                    // Kept so the response handlers can re-enable this icon and start the
                    // animation from it.
                    itemInsertCartImage = insertCartImage;

                    // Reuses the last details when they belong to the same goods; otherwise the
                    // icon stays disabled until GET_CARD_SHOW succeeds or fails, which blocks
                    // repeat taps during the request.
                    if (shopInfoVoCard != null && shopInfoVoCard.getShopId() == shopInfoVo.getShopId()) {
                        itemInsertCartImage.setEnabled(true);
                        addShopInfoCard();
                    } else {
                        itemInsertCartImage.setEnabled(false);
                        requestCommodityDetails(shopInfoVo.getShopId());
                    }
                    break;
            }
        }
    }

    /**
     * 接收多规格弹窗加入购物车后的广播，播放加入购物车动画
     */
    class CommoditySpecPopupWindowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cart row comes as the "newShoppingCart" parcelable extra and flies from the last
            // tapped icon.
            if ("addCartAnimByCan".equals(intent.getAction())) {
                addCartAnim((ShoppingCartVo) intent.getParcelableExtra("newShoppingCart"));
            }
        }
    }
}
