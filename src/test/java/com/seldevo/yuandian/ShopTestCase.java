/*
 * Shared Robolectric setup for the app tests. Before every test a new stub server is started, and
 * MallApplication.serverUrl and the user are set, so a test may change either freely; after the
 * test the server is stopped. The static helpers let subclasses switch user, count local broadcast
 * receivers, and poll a condition while driving the main looper.
 */
package com.seldevo.yuandian;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.bean.user.bean.vo.UserInfoVo;
import com.seldevo.yuandian.stub.ShopServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * Base of the tests: a fresh stub server on a free port with the sample data, the app pointed at it,
 * and sample user 1 signed in (the sign-in stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    protected ShopServerStub server;

    @Before
    public void startServer() {
        server = ShopServerStub.start(0, null);
        MallApplication.serverUrl = server.getUrl();
        signIn(1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Replaces the static user with a new object that has only its id set.
     */
    protected static void signIn(int userId) {
        MallApplication.user = new UserInfoVo();
        MallApplication.user.setUserId(userId);
    }

    /**
     * Receivers registered with the local broadcast manager.
     */
    protected static int receivers() {
        // Reads the manager's private receiver map by reflection. Comparing its size before an
        // activity opens and after it is destroyed shows whether the activity unregistered its
        // receivers.
        return ((Map<?, ?>) getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers")).size();
    }

    /**
     * Runs the main looper until the condition holds (server replies arrive on it).
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 s. The condition is checked before any sleep, so a condition that already
        // holds returns at once, and any exception it throws ends the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
