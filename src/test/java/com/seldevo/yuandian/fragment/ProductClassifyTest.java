/*
 * Robolectric tests for the category grid on the home screen and for the goods list by type. They
 * cover grid contents, type tabs and paging, adding to the cart with and without specs, opening
 * details, and failures. The helpers read the grid's laid-out children, so the tall-screen
 * qualifier keeps every item laid out. see polls until the joined names match, and fly taps an add
 * button, then checks the home screen's cart count once the looper clock has moved on. Type lists
 * also reach the screens through EventBus posts, whose default instance is cleared after each
 * test.
 */
package com.seldevo.yuandian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import com.google.gson.Gson;
import com.seldevo.yuandian.*;
import com.seldevo.yuandian.activity.*;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.yuandian.http.HttpRequestClient;
import com.seldevo.yuandian.stub.ShopServerStub;
import de.greenrobot.event.EventBus;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;
import static org.robolectric.shadows.ShadowToast.*;

@Config(qualifiers = "h2000dp")
public class ProductClassifyTest extends ShopTestCase {
    /**
     * ALL is the space-joined name list that type 1's 全部 tab ends with, in display order. D is
     * what the tab at index 2 shows.
     */
    static final String ALL = "进口巧克力 速溶咖啡 花生油 坚果礼盒 牛肉干 鲜榨橙汁 东北大米", D = "速溶咖啡 鲜榨橙汁";
    Activity a;
    ActivityController<?> c;

    @After
    public void stop() {
        // Clearing the static default instance drops any subscribers left by this test's
        // activities.
        setStaticField(EventBus.class, "defaultInstance", null);
    }
    void start(Class<? extends Activity> c, int typeId) {
        this.c = Robolectric.buildActivity(c, new Intent().putExtra("shopInfo.typeId", typeId)).setup();
        a = this.c.get();
    }
    ViewGroup grid() {
        return a.findViewById(R.id.ultimate_list);
    }
    View cart(int i) {
        return grid().getChildAt(i).findViewById(R.id.insert_card_view);
    }
    void see(String s) throws Exception {
        // Children without a name view add nothing to the joined string, and an empty s matches a
        // grid with no named items.
        waitUntil(() -> {
            String n = "";
            for (int i = 0; i < grid().getChildCount(); i++) {
                TextView t = grid().getChildAt(i).findViewById(R.id.tv_second_classify_name);
                n += t == null ? "" : " " + t.getText();
            }
            return n.trim().equals(s);
        });
    }
    void pick(int i) {
        ((ViewGroup) a.findViewById(R.id.radiogroup_com)).getChildAt(i).performClick();
    }
    void fly(View v, String count) throws Exception {
        // The test treats the tapped view as done once it is enabled again. The 2 s idle then runs
        // delayed work before the count is read from MallIndexActivity's static view, so that
        // activity must have been started first.
        v.performClick();
        waitUntil(v::isEnabled);
        idle();
        assertEquals(count, MallIndexActivity.tv_order_sopping_card3.getText().toString());
    }
    void idle() {
        // Advances the looper clock by 2 s, running everything posted for that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
    void settle() throws Exception { // the requests sent so far are answered (replies not yet handled)
        ((ExecutorService) getStaticField(HttpRequestClient.class, "executor")).submit(() -> 0).get();
    }
    void started(Class<?> c, String key, int id) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getIntExtra(key, 0));
    }

    @Test // posted types fill the grid, a later post replaces them, a tap opens the type
    public void categoryGrid() throws Exception {
        start(MallIndexActivity.class, 0);
        see("食品 数码 服饰");
        // A posted list replaces the grid, here with a single type whose id is 5.
        EventBus.getDefault().post(Arrays.asList(new Gson().fromJson("[{typeId:5,typeName:鞋}]", ShopTypeVo[].class)));
        see("鞋");
        grid().getChildAt(0).performClick();
        started(CommodityListActivity.class, "shopInfo.typeId", 5);
    }

    @Test // 全部: each page (2 goods a page here) of the type and its children, then the end; a child: its goods; a new type list
    public void goodsByType() throws Exception {
        server.stop();
        // Restarts the server on an altered copy of the sample data. replace changes every match
        // in the text, not only the first.
        server = ShopServerStub.start(0, new String(getClass().getResourceAsStream("/stub-shop-data.json").readAllBytes(), "UTF-8").replace("e\":4", "e\":2"));
        MallApplication.serverUrl = server.getUrl();
        start(CommodityListActivity.class, 1);
        see(ALL);
        ViewGroup r = a.findViewById(R.id.radiogroup_com);
        // One 全部 tab plus three children. The second tab's long name is cut with an ellipsis.
        assertEquals(4, r.getChildCount());
        assertEquals("进口精选…", ((TextView) r.getChildAt(1)).getText());
        assertTrue(((Checkable) r.getChildAt(0)).isChecked());
        waitUntil(() -> "没有更多商品了".equals(((TextView) a.findViewById(R.id.tv_load_more)).getText()));
        pick(3);
        see("花生油 东北大米");
        // Lets the pending replies arrive and be handled before switching back, so the next tab
        // starts with nothing in flight.
        settle();
        idle();
        pick(0);
        see(ALL);
        pick(2);
        see(D);
        // After a type list holding a child of type 3 is posted, the grid is expected to show
        // 纯棉衬衫, and the tab at index 1 then an empty grid.
        EventBus.getDefault().post(Arrays.asList(new Gson().fromJson("[{typeId:32,parentId:3,typeName:女装}]", ShopTypeVo[].class)));
        see("纯棉衬衫");
        pick(1);
        see("");
    }

    @Test // no-spec goods: adding again raises the count, not past the stock
    public void addToCart() throws Exception {
        // The home screen is started first because fly reads its cart count.
        start(MallIndexActivity.class, 0);
        start(CommodityListActivity.class, 1);
        see(ALL);
        fly(cart(0), "1");
        fly(cart(0), "2");
        fly(cart(1), "3");
        // Item 1 allows only one unit in the sample data, so the second tap keeps the count at 3
        // and shows a toast.
        fly(cart(1), "3");
        assertEquals("添加商品超出库存", getTextOfLatestToast());
    }

    @Test // goods with specs: the popup saves the chosen spec (128G: stock 3)
    public void addWithSpec() throws Exception {
        start(MallIndexActivity.class, 0);
        start(CommodityListActivity.class, 2);
        see("蓝牙耳机 智能手机");
        // Item 1 has specs, so its add button opens the spec popup instead of adding directly.
        cart(1).performClick();
        waitUntil(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        View p = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioGroup) p.findViewById(R.id.rg_spec)).getChildAt(1).performClick();
        // Spec 1 has stock 3, so from 1 the taps give 2, 3, 3, and saving it brings the count to
        // 3.
        for (int i = 0; i < 3; i++) p.findViewById(R.id.btn_spec_plus).performClick();
        fly(p.findViewById(R.id.btn_spec_add_cart), "3");
    }

    @Test // a goods' tap opens its details; a closed list keeps no receiver
    public void details() throws Exception {
        // Receiver count taken before the list opens, compared again once the list is destroyed.
        int r = receivers();
        start(CommodityListActivity.class, 1);
        see(ALL);
        grid().getChildAt(1).performClick();
        started(CommodityDetailActivity.class, "shopInfo.shopId", 104);
        c.destroy();
        assertEquals(r, receivers());
    }

    @Test // a failed type list shows its message, no crash
    public void typesFail() throws Exception {
        MallApplication.serverUrl += "x/";
        start(CommodityListActivity.class, 1);
        // The failure only shows a toast; the idle afterwards checks that the remaining posted
        // work runs without crashing.
        waitUntil(() -> showedToast("接口不存在"));
        idle();
    }

    @Test // a later page's or the details' failure keeps the goods, the first page's shows retry; reLoad asks the same choice
    public void failures() throws Exception {
        start(CommodityListActivity.class, 1);
        see(ALL);
        var url = MallApplication.serverUrl;
        var g = (ProductSecondClassifyByCanFragment) ((CommodityListActivity) a).getSupportFragmentManager().getFragments().get(0);
        // The reload goes out with the working URL, and settle waits for its reply before the URL
        // is broken, so only the following page request fails.
        g.reLoad();
        settle();
        MallApplication.serverUrl = url + "x/";
        waitUntil(() -> showedToast("接口不存在"));
        // The first 19 characters of ALL are its first four names, the page that loaded before the
        // failure.
        see(ALL.substring(0, 19));
        cart(0).performClick();
        // A failed details request re-enables the add button and keeps the goods, without showing
        // the failure view.
        waitUntil(cart(0)::isEnabled);
        TextView f = a.findViewById(R.id.tv_empty_view_failure);
        assertFalse(f.isShown());
        // Switching to the tab at index 2 loads a first page, so its failure shows the failure
        // view with the server's message.
        pick(2);
        waitUntil(() -> f.isShown() && "接口不存在".equals(f.getText()));
        // reLoad hides the failure view at once and, with the URL still broken, shows it again.
        // After the URL is restored, reLoad loads the same tab's goods.
        g.reLoad();
        assertFalse(f.isShown());
        waitUntil(f::isShown);
        MallApplication.serverUrl = url;
        g.reLoad();
        see(D);
    }
}
