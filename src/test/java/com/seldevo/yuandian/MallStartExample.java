/*
 * Runs the app once against the stub server: it starts the server on port 0 with the default data,
 * points MallApplication at it as user 1, launches MallIndexActivity through Robolectric, and
 * prints the title, each category name in the grid and the cart count. Server replies are
 * delivered on the main looper, so the loop in between idles the looper until the grid has
 * children.
 */
package com.seldevo.yuandian;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.seldevo.yuandian.activity.MallIndexActivity;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.user.bean.vo.UserInfoVo;
import com.seldevo.yuandian.stub.ShopServerStub;
import com.seldevo.yuandian.view.AlmightyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (not a test; left out of the test run): starts the stub server
 * on its sample data, signs sample user 1 in, launches the launcher under Robolectric and prints what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MallStartExample {

    @Test
    public void start() throws Exception {
        ShopServerStub server = ShopServerStub.start(0, null);
        MallApplication.serverUrl = server.getUrl();
        MallApplication.user = new UserInfoVo();
        MallApplication.user.setUserId(1);
        MallIndexActivity activity = Robolectric.setupActivity(MallIndexActivity.class);
        RecyclerView grid = ((AlmightyRecyclerView) activity.findViewById(R.id.recycler_view)).mRecyclerView;
        // At most 500 rounds of 10 ms, about 5 s in total. If the grid is still empty after that,
        // the printout simply lists no names.
        for (int i = 0; i < 500 && grid.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + ((TextView) activity.findViewById(R.id.tv_title_text)).getText());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children without the name view are skipped rather than failing the run.
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.tv_second_classify_name);
            if (name != null) {
                System.out.println("[" + name.getText() + "]");
            }
        }
        System.out.println("购物车: " + MallIndexActivity.tv_order_sopping_card3.getText());
        // The server is stopped only when every step above has completed without throwing.
        server.stop();
    }
}
