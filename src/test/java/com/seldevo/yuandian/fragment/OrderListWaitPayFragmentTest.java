/*
 * Robolectric tests for the unpaid-orders list, covering paging, empty and failed loads,
 * cancelling, paying by balance, Alipay and WeChat, and opening an order's details. open builds
 * the activity and waits for the first page. The row helpers scroll the inner RecyclerView so a
 * row is bound before it is read. The flows wait on toasts and dialogs because replies arrive
 * through the main looper. Every open replaces a, c, f and rv, and some tests call open twice.
 */
package com.seldevo.yuandian.fragment;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.alipay.sdk.app.PayTask;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.seldevo.yuandian.ShopTestCase;
import com.seldevo.yuandian.activity.*;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.yuandian.stub.ShopServerStub;
import com.seldevo.yuandian.view.AlmightyRecyclerView;
import com.seldevo.yuandian.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static com.seldevo.yuandian.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderListWaitPayFragmentTest extends ShopTestCase {
    Activity a;
    ActivityController<?> c;
    OrderListWaitPayFragment f;
    RecyclerView rv;

    /**
     * Waits until the loading indicator is gone and the adapter holds exactly rows items, so
     * open(0) also covers a failed or empty load.
     */
    void open(int rows) throws Exception {
        c = buildActivity(OrderListWaitPayActivity.class).setup(); a = c.get();
        f = (OrderListWaitPayFragment) ((OrderListWaitPayActivity) a).getSupportFragmentManager().findFragmentById(fl_order_list_content);
        rv = ((AlmightyRecyclerView) a.findViewById(recycler_view)).mRecyclerView;
        waitUntil(() -> a.findViewById(pb_empty_view_loading).getVisibility() == View.GONE && n() == rows);
    }
    /**
     * Counts data rows only. The load-more row sits at position n(), which more and
     * listPagesAndEnd rely on.
     */
    int n() { return ((UltimateViewAdapter) rv.getAdapter()).getAdapterItemCount(); }
    /**
     * Brings the load-more row into view, then waits until the total reaches rows.
     */
    void more(int rows) throws Exception { row(n()); waitUntil(() -> n() == rows); }
    /**
     * The idle lets the scroll lay out the row so its holder is bound; reading a position that
     * could not be bound gives a NullPointerException.
     */
    View row(int i) { rv.scrollToPosition(i); shadowOf(getMainLooper()).idle(); return rv.findViewHolderForAdapterPosition(i).itemView; }
    static String t(View v, int... ids) { String s = ""; for (int id : ids) s += ((TextView) v.findViewById(id)).getText(); return s; }
    /**
     * Drops the four-character label in front of the number, leaving for example YD1007.
     */
    String no(int i) { return t(row(i), tv_order_number).substring(4); }
    int vis(int id) { return a.findViewById(id).getVisibility(); }
    void click(int id) { a.findViewById(id).performClick(); }
    Button pay(int i) { Button b = (Button) row(i).findViewById(btn_order_list_general); b.performClick(); return b; }
    void toast(String s) throws Exception { waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast())); }
    String pwd(int i, String pwd) throws Exception {
        // The previous dialog is remembered so the wait below ends only when a new one, the
        // password dialog, appears.
        Dialog old = ShadowDialog.getLatestDialog(); pay(i);
        waitUntil(() -> ShadowDialog.getLatestDialog() != old);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) d.findViewById(et_pay_pwd)).setText(pwd); d.findViewById(btn_pay_pwd_ok).performClick();
        return t(d, tv_pay_pwd_amount);
    }
    @Test public void listPagesAndEnd() throws Exception {
        open(4);
        // Row 0's texts are joined in this order: state, number, total, created time, the two
        // button labels, and the name of its first goods.
        assertEquals("待付款订单号：YD1007￥64.02018-06-07 10:00:00去支付取消订单牛肉干", t(row(0), tv_order_state, tv_order_number,
                tv_order_total, tv_order_created_time, btn_order_list_general, btn_order_list_view_logistics, tv_commodity_name));
        more(7);
        assertEquals(3, ((AlmightyRecyclerView) row(6).findViewById(arv_order_commodity_list)).mRecyclerView.getAdapter().getItemCount());
        // Once the end message is shown, another loadMore call changes neither the page number nor
        // the row count.
        waitUntil(() -> "没有更多订单了".equals(t(row(7), tv_load_more))); f.loadMore(0, 0);
        assertEquals("3 7", f.currentPageNum + " " + n());
    }
    @Test public void emptyEndVersusFailure() throws Exception {
        // The refresh runs as user 2, who has no orders, so the list empties and shows the hint
        // without a reload button.
        open(4); signIn(2); f.onRefresh(); waitUntil(() -> n() == 0);
        assertEquals("暂无订单" + View.VISIBLE + View.GONE, t(rv.getRootView(), tv_empty_view_hint) + vis(tv_empty_view_hint) + vis(btn_empty_view_reload));
        click(btn_empty_view_to_shopping);
        // -1 is the value of Activity.RESULT_OK.
        assertEquals("true-1", a.isFinishing() + "" + shadowOf(a).getResultCode());
        // Stopping the server makes the next open fail with no rows. Restarting on the same port
        // keeps serverUrl valid for the reload.
        signIn(1); int port = server.getPort(); server.stop(); open(0);
        assertEquals(View.VISIBLE, vis(btn_empty_view_reload));
        server = ShopServerStub.start(port, null); click(btn_empty_view_reload);
        waitUntil(() -> n() == 4); assertEquals("YD1007", no(0));
    }
    @Test public void cancel() throws Exception {
        // On this list the second button cancels the order, after a confirmation dialog.
        open(4); row(0).findViewById(btn_order_list_view_logistics).performClick();
        var d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要取消订单吗?", t(d.getWindow().getDecorView(), android.R.id.message));
        d.getButton(BUTTON_POSITIVE).performClick(); toast("订单已取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After cancelling, the list reloads with one order fewer, headed by YD1006.
        assertEquals("3YD1006", n() + no(0));
    }
    @Test public void payByBalance() throws Exception {
        open(4); more(7);
        assertEquals("￥45.0", pwd(4, "123456"));
        // Scrolling back to the top, the list is expected to reload to 4 rows. Paging again then
        // gives 6 rows, one fewer than before, and position 4 now holds YD1002.
        row(0); waitUntil(() -> n() == 4); more(6); assertEquals("YD1002", no(4));
    }
    @Test public void balanceRefused() throws Exception {
        // A wrong password leaves the order in the list. User 3 has a single order and too little
        // balance to pay it.
        open(4); pwd(1, "000000"); toast("支付密码错误"); assertEquals("YD1006", no(1));
        signIn(3); open(1); pwd(0, "654321"); toast("余额不足");
    }
    @Test public void noPayPassword() throws Exception {
        // The list is loaded as user 1, then the payment runs as user 2, who has no pay password,
        // so a prompt appears instead of the password dialog.
        open(4); signIn(2); pay(1);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还没有设置支付密码，现在去设置？", shadowOf(d).getMessage());
        // The prompt's negative button leads to SettingPayPasswordActivity, and a second payment
        // attempt asks again with a new dialog.
        d.getButton(BUTTON_NEGATIVE).performClick(); shadowOf(getMainLooper()).idle();
        assertEquals(SettingPayPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        pay(1); waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
    }
    @Test public void alipaySuccessAndError() throws Exception {
        open(4);
        // PayTask is made to report status 9000, and later 6001. While the payment runs, the
        // button is disabled and reads 支付中...
        PayTask.setResultStatus("9000"); Button b = pay(0);
        assertEquals("false支付中...", "" + b.isEnabled() + b.getText());
        // After a successful payment the button label returns to 去支付.
        toast("支付成功"); waitUntil(() -> "去支付".equals(t(row(0), btn_order_list_general)));
        PayTask.setResultStatus("6001"); pay(0); toast("支付失败");
    }
    @Test public void weixinPay() throws Exception {
        // The first attempt uses a broken URL: the payment fails, the button is enabled again, and
        // no dialog is left showing.
        int r = receivers(); open(4); MallApplication.serverUrl += "x/"; pay(2);
        waitUntil(() -> row(2).findViewById(btn_order_list_general).isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        MallApplication.serverUrl = server.getUrl(); more(7);
        assertEquals("支付中...", pay(5).getText());
        Dialog d = ShadowDialog.getLatestDialog();
        // This payment waits in a progress dialog until the result broadcast arrives.
        assertTrue(d instanceof ProgressDialog && d.isShowing());
        row(0);
        // A default PayResp goes into the bundle together with the message extras, so the
        // handleIntent call in WXPayEntryActivity can deliver it to onResp.
        Bundle b = new Bundle(); new PayResp().toBundle(b);
        String c = "weixin://sendresp?appid=wx0a1b2c3d4e5f6a7b", m = "com.tencent.mm";
        buildActivity(WXPayEntryActivity.class, new Intent(a, WXPayEntryActivity.class).putExtras(b).putExtra("wx_token_key", m + ".openapi.token")
                .putExtra("_mmessage_content", c).putExtra("_mmessage_sdkVersion", 638058496).putExtra("_mmessage_appPackage", m)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(c, 638058496, m))).setup();
        // The broadcast closes the progress dialog, and the list reloads to 4 rows.
        waitUntil(() -> !d.isShowing() && n() == 4);
        // Destroying the list activity must bring the receiver count back to its value before
        // open.
        this.c.destroy(); assertEquals(r, receivers());
    }
    @Test public void orderDetails() throws Exception {
        open(4); row(0).performClick();
        // The details screen is started for a result, with the order passed as a parcelable extra.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("YD1007", ((OrderInfoVo) i.getParcelableExtra("orderInfo")).getOrderNo());
        // A RESULT_OK from the details screen makes the list reload, and it then has 3 rows headed
        // by YD1006.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        assertEquals("3YD1006", n() + no(0));
    }
}
