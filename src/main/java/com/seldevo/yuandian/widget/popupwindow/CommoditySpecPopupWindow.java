/*
 * Popup for goods with specs: it lists each spec as a radio button, shows the chosen spec's price
 * and a quantity, and on confirm writes one cart record through ShoppingCartDBUtils and closes.
 * The chosen spec and the quantity live in the spec and num fields; onCheckedChanged resets them
 * and onClick reads them. The from field is set only by the five-argument showAtLocation and
 * decides whether a local broadcast follows the save.
 */
package com.seldevo.yuandian.widget.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopSpecVo;
import com.seldevo.yuandian.db.ShoppingCartDBUtils;

import java.util.List;

/**
 * 多规格商品选择规格、数量后加入购物车
 */
public class CommoditySpecPopupWindow extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Activity activity;
    private ShopInfoVo shopInfo;
    private ShopSpecVo spec;
    private TextView tvSpecPrice, tvSpecNum;
    /**
     * Quantity, kept between 1 and the chosen spec's stock by the minus and plus buttons.
     */
    private int num = 1;
    /**
     * Stays 0 when the popup is shown through the inherited four-argument showAtLocation, so no
     * broadcast is sent in that case.
     */
    private int from;

    public CommoditySpecPopupWindow(Activity activity, ShopInfoVo shopInfo) {
        super(activity.getLayoutInflater().inflate(R.layout.popup_commodity_spec, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.shopInfo = shopInfo;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_spec_name)).setText(shopInfo.getShopName());
        tvSpecPrice = (TextView) view.findViewById(R.id.tv_spec_price);
        tvSpecNum = (TextView) view.findViewById(R.id.tv_spec_num);
        RadioGroup rgSpec = (RadioGroup) view.findViewById(R.id.rg_spec);
        List<ShopSpecVo> specList = shopInfo.getSpecList();
        for (int i = 0; i < specList.size(); i++) {
            RadioButton radioButton = new RadioButton(activity);
            // Each button's id is its list index, which lets onCheckedChanged use checkedId
            // directly as an index into getSpecList().
            radioButton.setId(i);
            radioButton.setText(specList.get(i).getSpecName());
            rgSpec.addView(radioButton);
        }
        // The listener is attached before check(0), so selecting the first spec goes through
        // onCheckedChanged and sets spec, the price and the quantity. The spec list therefore has
        // to be non-empty, because index 0 is read.
        rgSpec.setOnCheckedChangeListener(this);
        rgSpec.check(0);
        view.findViewById(R.id.btn_spec_minus).setOnClickListener(this);
        view.findViewById(R.id.btn_spec_plus).setOnClickListener(this);
        view.findViewById(R.id.btn_spec_add_cart).setOnClickListener(this);
    }

    /**
     * @param from 1 表示加入后发广播播放加入购物车动画
     */
    public void showAtLocation(View parent, int gravity, int x, int y, int from) {
        this.from = from;
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Changing the spec starts the quantity over at 1, so a count chosen for the previous spec
        // is never carried over to the new spec's stock.
        spec = shopInfo.getSpecList().get(checkedId);
        num = 1;
        tvSpecPrice.setText("￥" + spec.getPrice());
        tvSpecNum.setText(String.valueOf(num));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_spec_minus:
                if (num > 1) {
                    num--;
                }
                tvSpecNum.setText(String.valueOf(num));
                break;
            case R.id.btn_spec_plus:
                // Plus stops at the stock: with stock 3, three taps starting from 1 give 2, 3, 3.
                // A stock below 1 leaves num at 1.
                if (num < spec.getStock()) {
                    num++;
                }
                tvSpecNum.setText(String.valueOf(num));
                break;
            case R.id.btn_spec_add_cart:
                ShoppingCartVo shoppingCart = new ShoppingCartVo();
                shoppingCart.setIsSpec(spec.getSpecId());
                shoppingCart.setSpecName(spec.getSpecName());
                shoppingCart.setPrice(spec.getPrice());
                shoppingCart.setShopStock(spec.getStock());
                shoppingCart.setShopNum(num);
                shoppingCart.setShopId(shopInfo.getShopId());
                shoppingCart.setShopName(shopInfo.getShopName());
                shoppingCart.setShopIcon(shopInfo.getShopIcon());
                shoppingCart.setDiKouPrice(shopInfo.getDikouPrice());
                shoppingCart.setIsChecked(true);
                ShoppingCartDBUtils.saveOne(shoppingCart);
                dismiss();
                // Only from == 1 sends the broadcast. The record just saved travels as the
                // newShoppingCart extra under the addCartAnimByCan action.
                if (from == 1) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                            new Intent("addCartAnimByCan").putExtra("newShoppingCart", shoppingCart));
                }
                break;
        }
    }
}
