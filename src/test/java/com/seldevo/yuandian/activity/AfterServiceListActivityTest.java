/*
 * Robolectric tests for the after-sales screens: the tabbed service list and the per-record
 * details screen, both reading from the stub server. Small helpers open either screen, fetch views
 * and their text without failing on views that do not exist yet, fake a swipe from the left edge,
 * and run the customer-phone flow. Each test polls through waitUntil until server replies are
 * shown, then joins several values into one string so a single assert checks them together.
 */
package com.seldevo.yuandian.activity;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.support.v4.view.*;
import android.text.*;
import android.text.style.*;
import android.view.*;
import android.widget.*;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.seldevo.yuandian.*;
import com.seldevo.yuandian.application.*;
import com.seldevo.yuandian.view.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import static android.os.Looper.getMainLooper;
import static com.seldevo.yuandian.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.*;
public class AfterServiceListActivityTest extends ShopTestCase {
    Activity a;
    /**
     * currentItem picks the opening tab; setup runs the activity through create, start and resume.
     */
    void list(int t) { a = Robolectric.buildActivity(AfterServiceListActivity.class, new Intent().putExtra("currentItem", t)).setup().get(); }
    /**
     * With all true the screen is fully set up, and the wait ends once the header shows SH plus
     * the id, meaning the record has loaded. With all false only onCreate runs.
     */
    void exit(int id, boolean all) throws Exception {
        var c = Robolectric.buildActivity(AfterServiceBarGoodsExitActivity.class, new Intent().putExtra("GoodsServiceId", id));
        a = (all ? c.setup() : c.create()).get();
        if (all) waitUntil(() -> t(return_goods_number).equals("服务编号：SH" + id));
    }
    <V extends View> V v(int id) { return a.findViewById(id); }
    boolean swipedBack() { // from the left edge to the right
        // Down at x 1, then up at x 300 on the same row 9 ms later. The result is whether the
        // screen has started finishing.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 99, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 300, 99, 0));
        return a.isFinishing();
    }
    /**
     * Returns null instead of throwing when the parent or the child view is missing, so polling
     * conditions can run before any rows exist. Joining with the empty string turns the
     * CharSequence into a String.
     */
    String t(View v, int id) {
        View x = v == null ? null : v.findViewById(id);
        return x == null ? null : "" + ((TextView) x).getText();
    }
    String t(int id) { return t(a.getWindow().getDecorView(), id); }
    View row() { return ((AlmightyRecyclerView) v(recycler_view)).mRecyclerView.getChildAt(0); } // the open tab's first row
    String no() { return t(row(), tv_after_service_no); }
    /**
     * Taps the title bar's right button, presses button2 of the dialog it opens, and idles the
     * looper so the click's work runs. It returns the activity that was started, or null when none
     * was.
     */
    Intent dial() {
        v(btn_title_edit).performClick();
        getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }
    @Test
    public void list() throws Exception {
        list(1);
        String s = "";
        for (int i = 0; i < 3; i++) s += ((TextView) ((SmartTabLayout) v(smart_tab_layout)).getTabAt(i)).getText();
        // The three tab titles followed by the current page index, so opening on tab 1 gives the
        // titles followed by 1.
        assertEquals("退款退货换货1", s + ((ViewPager) v(view_pager)).getCurrentItem());
        waitUntil(() -> "服务编号：SH706".equals(no()));
        assertEquals("坚果礼盒已完成", t(row(), tv_after_service_name) + t(row(), tv_after_service_status));
        row().performClick();
        var n = shadowOf(a).getNextStartedActivity();
        // Class name and service id are joined so one assert checks both.
        assertEquals(AfterServiceBarGoodsExitActivity.class.getName() + 706, n.getComponent().getClassName() + n.getIntExtra("GoodsServiceId", 0));
        assertFalse(swipedBack());
    }
    @Test
    public void emptyKind() throws Exception {
        // User 2 has no records in the stub data, so the empty hint shows and the failure text
        // does not.
        signIn(2);
        list(0);
        waitUntil(() -> !v(pb_empty_view_loading).isShown());
        assertEquals("truefalse", "" + v(tv_empty_view_hint).isShown() + v(tv_empty_view_failure).isShown());
        assertTrue(swipedBack());
    }
    @Test
    public void phone() throws Exception {
        list(0);
        waitUntil(() -> no() != null);
        var d = dial();
        assertEquals("客服电话确定拨打客服电话？", t(btn_title_edit) + t(getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(Intent.ACTION_DIAL + "tel:400-800-1234", d.getAction() + d.getData());
    }
    @Test
    public void phoneRetry() throws Exception {
        // Nothing listens on port 1, so the first load fails and shows the failure view.
        MallApplication.serverUrl = "http://localhost:1/";
        list(0);
        waitUntil(() -> v(tv_empty_view_failure).isShown());
        MallApplication.serverUrl = server.getUrl();
        // While the list is in its failed state, the dial flow starts nothing; after the reload
        // succeeds, it dials.
        assertNull(dial());
        v(btn_empty_view_reload).performClick();
        waitUntil(() -> no() != null);
        assertEquals("tel:400-800-1234", dial().getDataString());
    }
    @Test
    public void details() throws Exception {
        exit(705, true);
        assertEquals("牛肉干￥32.0(2)申请时间：2018-05-15 09:00:00更新时间：2018-05-18 09:00:00", t(return_goods_name)
                + t(return_goods_money) + t(return_goods_sum) + t(return_goods_time) + t(return_goods_apply_time));
    }
    @Test // a field empty: message, not sent; a failed submit: the button back
    public void logistics() throws Exception {
        exit(702, true);
        // Clears earlier toasts so the count below covers this loop alone.
        reset();
        // The extra path segment makes the submit fail, which lets the test check that the button
        // is enabled again afterwards.
        MallApplication.serverUrl += "x/";
        // The rounds are: number empty, name empty, both filled. The first two only toast and keep
        // the button enabled; the third sends the data and disables the button, so exactly two
        // toasts are expected.
        String[] n = {"中通", "", "中通"}, o = {"", "ZT1", "ZT1"};
        for (int i = 0; i < 3; i++) {
            ((TextView) v(logistics_name_text)).setText(n[i]);
            ((TextView) v(logistics_no_text)).setText(o[i]);
            v(insertAccountBtn).performClick();
            assertEquals(i < 2, v(insertAccountBtn).isEnabled());
        }
        assertEquals("2必须填写完整的物流信息", shownToastCount() + getTextOfLatestToast());
        // The failed submit re-enables the button. After the URL is restored, the second submit
        // succeeds and the entered values appear in the two comment lines.
        waitUntil(() -> v(insertAccountBtn).isEnabled());
        MallApplication.serverUrl = server.getUrl();
        v(insertAccountBtn).performClick();
        waitUntil(() -> t(et_comment_content_text_tow).equals("物流单号：ZT1"));
        assertTrue(v(insertAccountBtn).isEnabled() && t(et_comment_content_text).endsWith("中通"));
    }
    @Test // status 0, 1, -1, 2, -2, 3
    public void progress() throws Exception {
        // For each record 701 to 706 the string is built as follows: one letter per progress node
        // (T for goods_tongguo, B for goods_bohui, 0 for anything else), then L when the logistics
        // inputs show and E when the end section shows, then the two comment lines joined by |,
        // and finally each red span's text followed by its colour.
        String[] e = {"T000", "TT00L", "TB00驳回原因：\n已超过七天退货期限|", "TTT0(用户)物流公司：顺丰速运|物流单号：SF1000000704",
                "TTB0驳回原因：\n商品已拆封使用，不符合退货条件|\n物流公司：圆通速递\n物流单号：YT2000000705", "TTTTE交易金额：￥146.0|退款返回金额：￥120.0￥120.0" + Color.RED};
        for (int i = 0; i < 6; i++) {
            exit(701 + i, true);
            String s = "";
            for (int n : new int[]{node_one, node_tow, node_three, node_four}) {
                int r = shadowOf(((ImageView) v(n)).getDrawable()).getCreatedFromResId();
                s += r == R.drawable.goods_tongguo ? "T" : r == R.drawable.goods_bohui ? "B" : "0";
            }
            s += (v(logistics_name_text).isShown() ? "L" : "") + (v(bar_layout_end).isShown() ? "E" : "");
            if (v(et_comment_content_text).isShown()) s += t(et_comment_content_text) + "|" + t(et_comment_content_text_tow);
            var m = new SpannableString(((TextView) v(et_comment_content_text_tow)).getText());
            for (var c : m.getSpans(0, 99, ForegroundColorSpan.class)) s += m.subSequence(m.getSpanStart(c), m.getSpanEnd(c)) + "" + c.getForegroundColor();
            assertEquals(e[i], s);
            assertEquals((i == 2 ? "驳回" : "同意") + "退货" + (i == 4 ? "商家驳回退货" : "等待商家检货"), t(text_bar_tow_exit) + t(text_bar_three_exit));
            // The bar width is widthPixels / 8 times an odd count. (i + 1) / 2 * 2 + 1 gives 1, 3,
            // 3, 5, 5, 7 for i from 0 to 5, so i = 3 expects five eighths of the width, with the
            // division by 8 done first.
            assertEquals(a.getResources().getDisplayMetrics().widthPixels / 8 * ((i + 1) / 2 * 2 + 1), v(bar_layout).getLayoutParams().width);
            v(insertAccountBtn).performClick();
            // The bottom button closes the screen in every state except the second, where the
            // screen stays open.
            assertEquals(i != 1, a.isFinishing());
        }
    }
    @Test
    public void failedLoad() throws Exception {
        // Only onCreate runs, and record 999 does not exist on the server, so the load fails.
        exit(999, false);
        // The button is disabled by hand to check that the failure handling enables it again.
        v(insertAccountBtn).setEnabled(false);
        waitUntil(() -> getTextOfLatestToast() != null);
        assertEquals("记录不存在：orderService.serviceId=999", getTextOfLatestToast());
        assertTrue(v(insertAccountBtn).isEnabled());
    }
}
