/*
 * Shows the detail page of one goods-return after-sales service. It fetches the service by the id
 * passed in as "GoodsServiceId" and fills a product summary. It also draws a four-node progress
 * bar whose icons, labels, bar width and button action depend on the returned status code.
 * initView must fill the status-label map before loadView, because loadView reads its labels from
 * it. In status 1 the button submits the user's logistics details, and a successful submit reloads
 * the details so the whole page is redrawn. A failure of either request re-enables the button and
 * toasts the server message.
 */
package com.seldevo.yuandian.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.base.BaseActivity;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.after.service.bean.vo.AfterServiceDeatilsVo;
import com.seldevo.yuandian.bean.after.service.bean.vo.OrderServiceDetailListVo;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.http.entity.ResponseComplete;
import com.seldevo.yuandian.http.entity.ResponseFailure;
import com.seldevo.yuandian.http.entity.ResponseSuccess;
import com.seldevo.yuandian.utils.DensityUtil;
import com.seldevo.yuandian.utils.SignUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterServiceBarGoodsExitActivity extends BaseActivity {


    //  退货详情

    private int goodsServiceId;
    private RelativeLayout bar_layout_end, bar_layout;
    private ImageView node_one, node_tow, node_three, node_four, return_goods_icon;
    private TextView text_bar_one_exit, text_bar_four_exit, text_bar_three_exit, text_bar_tow_exit, return_goods_money, return_goods_name, return_goods_sum, return_goods_number, return_goods_time;
    private TextView et_comment_content_text, et_comment_content_text_tow, return_goods_apply_time;
    private EditText logistics_name_text, logistics_no_text;
    private  LinearLayout et_comment_content_layout;
    private Button insertAccountBtn;

    /**
     * Each holds only the label last written to its progress node by exitGoodsMessage; nothing
     * else reads them.
     */
    private String str_bar_one, str_bar_tow, str_bar_three, str_bar_four;

    /**
     * Maps each status code (0, 1, -1, 2, -2, 3) to its progress label, so a branch can look up
     * its own label with getStatus(); the negative keys are the two rejection states.
     */
    private Map<Integer, String> exitGoods = new HashMap<>();

    private List<OrderServiceDetailListVo> orderServiceDetailList;
    private OrderServiceDetailListVo orderServiceDetail;
    private AfterServiceDeatilsVo afterServiceDeatils;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_goods_exit_edetails);

    }

    private void loadView() {
        LinearLayout goods_exchang_message = (LinearLayout) findViewById(R.id.goods_exchang_message);
        return_goods_icon = (ImageView) goods_exchang_message.findViewById(R.id.return_goods_icon);
        return_goods_name = (TextView) goods_exchang_message.findViewById(R.id.return_goods_name);
        return_goods_money = (TextView) goods_exchang_message.findViewById(R.id.return_goods_money);
        return_goods_sum = (TextView) goods_exchang_message.findViewById(R.id.return_goods_sum);
        return_goods_number = (TextView) goods_exchang_message.findViewById(R.id.return_goods_number);
        return_goods_time = (TextView) goods_exchang_message.findViewById(R.id.return_goods_time);  ///----申请时间
        return_goods_apply_time = (TextView) goods_exchang_message.findViewById(R.id.return_goods_apply_time);  ///-----更新时间

        et_comment_content_text = (TextView) findViewById(R.id.et_comment_content_text);
        et_comment_content_text_tow = (TextView) findViewById(R.id.et_comment_content_text_tow);
        logistics_name_text = (EditText) findViewById(R.id.logistics_name_text);
        logistics_no_text = (EditText) findViewById(R.id.logistics_no_text);
        insertAccountBtn = (Button) findViewById(R.id.insertAccountBtn);
        et_comment_content_layout = (LinearLayout) findViewById(R.id.et_comment_content_layout);
        bar_layout_end = (RelativeLayout) findViewById(R.id.bar_layout_end);
        bar_layout = (RelativeLayout) findViewById(R.id.bar_layout);
        node_one = (ImageView) findViewById(R.id.node_one);
        node_tow = (ImageView) findViewById(R.id.node_tow);
        node_four = (ImageView) findViewById(R.id.node_four);
        node_three = (ImageView) findViewById(R.id.node_three);
        text_bar_one_exit = (TextView) findViewById(R.id.text_bar_one_exit);
        text_bar_tow_exit = (TextView) findViewById(R.id.text_bar_tow_exit);
        text_bar_three_exit = (TextView) findViewById(R.id.text_bar_three_exit);
        text_bar_four_exit = (TextView) findViewById(R.id.text_bar_four_exit);
        // Default labels for keys 0 to 3, shown until the details arrive; exitGoodsMessage
        // overwrites the ones its status reaches.
        text_bar_one_exit.setText(exitGoods.get(0));
        text_bar_tow_exit.setText(exitGoods.get(1));
        text_bar_three_exit.setText(exitGoods.get(2));
        text_bar_four_exit.setText(exitGoods.get(3));
    }

    @Override
    protected void initView() {

        // With no extra the id is 0, and that 0 is still sent as the service id in loadData.
        goodsServiceId = getInt("GoodsServiceId", 0);

        // Order matters: loadView reads labels from exitGoods, so calling it first would set every
        // progress label to null.
        exitGoodsMap();
        loadView();
        setTitleText("退货详情");
        loadData();  ///  获取用户退货(款)的详情
    }

    @Override
    protected void initData() {
    }

    private void loadData() {
        // The service id is added to the parameters from SignUtils.getParameters() and stored on
        // the enum constant's shared parameter object, so they must be set right before the
        // request is sent.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderService.serviceId", goodsServiceId);
        RequestAction.GET_AFTER_SERVICE_DETAILS.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_AFTER_SERVICE_DETAILS);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        super.onRequestSuccess(response);
        switch (response.getRequestAction()) {
            case GET_AFTER_SERVICE_DETAILS:
                // Turned back on here because a successful logistics submit disables the button,
                // and only this reload or a failure enables it again.
                insertAccountBtn.setEnabled(true);
                emptyLoadSuccess();
                afterServiceDeatils = (AfterServiceDeatilsVo) response.getResultContent();   //退货物品详情
                orderServiceDetailList = afterServiceDeatils.getOrderServiceDetailList();    //退货物品列表
                // Only the first detail item is shown; an empty list throws
                // IndexOutOfBoundsException here before anything is drawn.
                orderServiceDetail = orderServiceDetailList.get(0);                          //退货物品对象
                exitMessage();
                exitGoodsMessage();
                break;
            case GET_ORDER_SERVICE_FAHUO:
                // A successful logistics submit triggers a fresh details request, whose success
                // redraws the page for the new status.
                loadData();
                break;
        }
    }

    /*
       按进度设置进度条宽度
     */
    private void barLayout(int number, int status) {
        // The zero size is only a placeholder; width and height are set just below.
        FrameLayout.LayoutParams paramsLayoutOne = new FrameLayout.LayoutParams(0, 0);
        // Integer division happens first, so the width is a whole multiple of one slice. For
        // example, with a 1080 px window and number 8: 1080 / 8 = 135, and status 3 gives 405 px.
        // A 1078 px window gives 134 per slice, losing up to 7 px at 7/8.
        paramsLayoutOne.width = (getWindowWidth() / number) * status;
        // The bar height is a fixed 10 dp, converted to pixels for this screen.
        paramsLayoutOne.height = DensityUtil.dip2px(this, 10);
        paramsLayoutOne.gravity = Gravity.CENTER_VERTICAL;
        bar_layout.setLayoutParams(paramsLayoutOne);
    }

    /**
     * 退货物品信息
     */
    private void exitMessage() {
        imageLoader.displayImage(orderServiceDetail.getShopImg(), return_goods_icon, MallApplication.options);
        // The "" + prefix turns a null name into the text "null" rather than passing null to
        // setText.
        return_goods_name.setText("" + orderServiceDetail.getShopName());
        return_goods_money.setText("￥" + orderServiceDetail.getShopPrice());
        return_goods_sum.setText("(" + orderServiceDetail.getServiceShopNum() + ")");
        return_goods_number.setText("服务编号：" + afterServiceDeatils.getServiceNo());
        return_goods_time.setText("申请时间：" + afterServiceDeatils.getCreateTime());
        return_goods_apply_time.setText("更新时间：" + afterServiceDeatils.getUpdateTime());

    }



    /**
     * 退货进度详情
     */
    private void exitGoodsMessage() {
        // With 8 slices the bar fills 1/8 for status 0, 3/8 for 1 and -1, 5/8 for 2 and -2, and
        // 7/8 for 3. A status outside these six matches no branch, leaving loadView's labels and
        // no listener set by this pass.
        if(afterServiceDeatils.getStatus() == 0){      //等待商家审核
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));   //申请
            str_bar_one = exitGoods.get(0);
            text_bar_one_exit.setText(str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);
            barLayout(8, 1);
            // Type 0 makes the button just close the page; only status 1 uses type 1, which
            // submits logistics details.
            insertAccountBtn.setOnClickListener(new ExitGoodsClick(0));

        }else if(afterServiceDeatils.getStatus() == 1){       //同意退货
            str_bar_one = exitGoods.get(0);
            text_bar_one_exit.setText(str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));   //申请

            // Here getStatus() is 1, so this reads the same label as key 1; the -1 branch uses the
            // same lookup to reach the rejection label.
            str_bar_tow = exitGoods.get(afterServiceDeatils.getStatus()); //同意退货
            text_bar_tow_exit.setText(str_bar_tow);
            text_bar_tow_exit.setVisibility(View.VISIBLE);
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));

            // The logistics inputs appear only in this state; the status 2 branch hides them again
            // after the submit.
            logistics_name_text.setVisibility(View.VISIBLE);
            logistics_no_text.setVisibility(View.VISIBLE);
            barLayout(8, 3);
            insertAccountBtn.setOnClickListener(new ExitGoodsClick(1));

        }else if(afterServiceDeatils.getStatus() == -1){     //驳回退货
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));   //申请
            str_bar_one = exitGoods.get(0);
            text_bar_one_exit.setText(str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);

            str_bar_tow = exitGoods.get(afterServiceDeatils.getStatus());  //驳回退货
            text_bar_tow_exit.setText(str_bar_tow);
            text_bar_tow_exit.setVisibility(View.VISIBLE);
            // The rejection icon replaces the usual one on node two, showing the merchant turned
            // down the application.
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_bohui));  ///驳回退货图标（红色）

            et_comment_content_layout.setVisibility(View.VISIBLE);
            //驳回原因
            et_comment_content_text.setText("驳回原因：\n"+ afterServiceDeatils.getBusiness_bohui_desc());
            barLayout(8, 3);
            insertAccountBtn.setOnClickListener(new ExitGoodsClick(0));

        }else if(afterServiceDeatils.getStatus() == 2){      //等待商家检货
            str_bar_one = exitGoods.get(0);
            text_bar_one_exit.setText(str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));   //申请

            str_bar_tow = exitGoods.get(1);   //商家是否同意该商品退货
            text_bar_tow_exit.setText(str_bar_tow);
            text_bar_tow_exit.setVisibility(View.VISIBLE);
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));

            // Status 2 looks up key 2, the label for waiting on the merchant's inspection of the
            // returned goods.
            str_bar_three = exitGoods.get(afterServiceDeatils.getStatus());      //等待商家校验
            text_bar_three_exit.setText(str_bar_three);
            text_bar_three_exit.setVisibility(View.VISIBLE);
            node_three.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo)); ///等待商家校验图标（绿色）

            et_comment_content_layout.setVisibility(View.VISIBLE);
            //   (用户)物流公司
            et_comment_content_text.setText("(用户)物流公司："+afterServiceDeatils.getUser_tuihuanhuo_expressName());
            //   物流单号
            et_comment_content_text_tow.setText("物流单号："+afterServiceDeatils.getUser_tuihuanhuo_expressNo());

            logistics_name_text.setVisibility(View.GONE);
            logistics_no_text.setVisibility(View.GONE);

            barLayout(8, 5);
            insertAccountBtn.setOnClickListener(new ExitGoodsClick(0));

        }else if(afterServiceDeatils.getStatus() == -2){  //商家驳回退货
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));   //申请
            str_bar_one = exitGoods.get(0);
            text_bar_one_exit.setText("" + str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);

            str_bar_tow = exitGoods.get(1);   //商家是否同意该商品退货
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));
            text_bar_tow_exit.setText("" + str_bar_tow);
            text_bar_tow_exit.setVisibility(View.VISIBLE);

            // Key -2 gives the label for the merchant rejecting the goods at inspection, shown on
            // node three with the red icon.
            str_bar_three = exitGoods.get(afterServiceDeatils.getStatus());  //驳回退货
            text_bar_three_exit.setText(str_bar_three);
            // Only this branch and status 3 make node three visible here; its label's visibility
            // is not changed in either.
            node_three.setVisibility(View.VISIBLE);
            node_three.setImageDrawable(getResourceDrawable(R.drawable.goods_bohui));  ///驳回退货图标（红色）

            et_comment_content_layout.setVisibility(View.VISIBLE);
            //驳回原因
            et_comment_content_text.setText("驳回原因：\n"+ afterServiceDeatils.getBusiness_yanhuo_bohui_desc());
            //  物流公司   物流单号
            et_comment_content_text_tow.setText("\n物流公司："+afterServiceDeatils.getBohui_expressName()+"\n物流单号："+afterServiceDeatils.getBohui_expressNo());

            barLayout(8, 5);
            insertAccountBtn.setOnClickListener(new ExitGoodsClick(0));

        }else if(afterServiceDeatils.getStatus() == 3){    //已经确定退货
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));   //申请
            str_bar_one = exitGoods.get(0);
            text_bar_one_exit.setText(str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);

            str_bar_tow = exitGoods.get(1);   //商家是否同意该商品退货
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));
            text_bar_tow_exit.setText(str_bar_tow);
            text_bar_tow_exit.setVisibility(View.VISIBLE);

            str_bar_three = exitGoods.get(2);      //等待商家校验
            text_bar_three_exit.setText(str_bar_three);
            node_three.setVisibility(View.VISIBLE);
            node_three.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));

            str_bar_four = exitGoods.get(afterServiceDeatils.getStatus());
            text_bar_four_exit.setText(str_bar_four);
            node_four.setVisibility(View.VISIBLE);
            node_four.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));

            et_comment_content_layout.setVisibility(View.VISIBLE);
            // The prefix "退款返回金额：" is 7 characters, so the span starts at the "￥". For example,
            // amount 12.5 gives "退款返回金额：￥12.5", and characters 7 to 11 are red.
            String exitMoney = "退款返回金额：￥"+afterServiceDeatils.getServiceMoney();
            SpannableStringBuilder style = new SpannableStringBuilder(exitMoney);
            style.setSpan(new ForegroundColorSpan(Color.RED), 7, exitMoney.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //交易金额
            et_comment_content_text.setText("交易金额：￥"+afterServiceDeatils.getOrderNeedPay());
            et_comment_content_text_tow.setText(style);
            barLayout(8, 7);
            // The closing end segment of the bar is shown only for the completed return.
            bar_layout_end.setVisibility(View.VISIBLE);
            insertAccountBtn.setOnClickListener(new ExitGoodsClick(0));

        }
    }

    /**
     * 单击事件
     */
    private class ExitGoodsClick implements View.OnClickListener {
        /**
         * 0 closes the page and 1 submits logistics; any other value makes a click do nothing.
         */
        private int barType;

        private ExitGoodsClick(int barType) {
            this.barType = barType;
        }

        @Override
        public void onClick(View v) {
            switch (barType) {
                case 0:   //关闭页面
                    finish();
                    break;
                case 1:
                    // Both fields must be non-empty, but the check compares against "" exactly, so
                    // whitespace-only input passes.
                    if ("".equals(logistics_name_text.getText().toString())||"".equals(logistics_no_text.getText().toString())){
                        showShortToast("必须填写完整的物流信息");
                    }else {
                    // Disabled to block repeated submits until the details reload or a failure re-enables it.
                    insertAccountBtn.setEnabled(false);

                    Map<String, Object> params = SignUtils.getParameters();
                    // Sends the service id with the courier name and tracking number; success is
                    // handled in onRequestSuccess, which reloads the details.
                    params.put("orderService.serviceId", goodsServiceId);
                    params.put("orderService.user_tuihuanhuo_expressName", logistics_name_text.getText().toString());
                    params.put("orderService.user_tuihuanhuo_expressNo", logistics_no_text.getText().toString());
                    RequestAction.GET_ORDER_SERVICE_FAHUO.parameter.setParameters(params);
                    sendPostRequest(RequestAction.GET_ORDER_SERVICE_FAHUO);

                    }

                    break;
            }
        }
    }

    /**
     * 退货进度状态文字
     */
    private void exitGoodsMap() {
        // Keys match the codes returned by getStatus(); loadView reads keys 0 to 3 and
        // exitGoodsMessage also looks up -1 and -2.
        exitGoods.put(0, "等待商家审核");
        exitGoods.put(1, "同意退货");
        exitGoods.put(-1, "驳回退货");
        exitGoods.put(2, "等待商家检货");
        exitGoods.put(-2, "商家驳回退货");
        exitGoods.put(3, "已确定退货");
    }




    @Override
    public void onRequestFailure(ResponseFailure response) {
        super.onRequestFailure(response);
        switch (response.getRequestAction()) {
            case GET_ORDER_SERVICE_FAHUO:
            case GET_AFTER_SERVICE_DETAILS:
                // A failed submit or reload also re-enables the button, so the user is not left
                // with it disabled.
                insertAccountBtn.setEnabled(true);
                showShortToast(response.getMessage());
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete responseComplete) {
        super.onRequestCompleted(responseComplete);
        switch (responseComplete.getRequestAction()) {
            case GET_AFTER_SERVICE_DETAILS:
                // Toasts the completion message of the details request only; a completed logistics
                // submit shows nothing here.
                showShortToast(responseComplete.getMessage());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
