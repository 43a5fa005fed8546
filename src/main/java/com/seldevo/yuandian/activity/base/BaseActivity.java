/*
 * Base for the app's activities. onCreate inflates the subclass layout, looks up the title view,
 * and then runs the subclass initView and initData, so both can rely on the layout and title
 * already existing. It also acts as the listener for HTTP requests sent through sendPostRequest.
 * It offers small helpers for intent extras, resources, toasts and inflation, plus an optional
 * swipe from the left edge that finishes the page.
 */
package com.seldevo.yuandian.activity.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevo.yuandian.R;
import com.seldevo.yuandian.http.HttpRequestClient;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.view.MyTitleView;

/**
 * 所有页面的基类：setContentView、initView、initData 依次在 onCreate 中执行
 */
public abstract class BaseActivity extends AppCompatActivity implements HttpRequestClient.RequestListener {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected MyTitleView titleView;
    private boolean swipeBackEnable;
    /**
     * -1 means no edge swipe is in progress; any other value is the x position where a touch went
     * down inside the left edge band.
     */
    private float swipeStartX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // Looked up after setContentView, because the view exists only once the layout is
        // inflated. Every layout used must contain title_view for setTitleText to work.
        titleView = (MyTitleView) findViewById(R.id.title_view);
        initView();
        initData();
    }

    protected abstract void setContentView();

    protected abstract void initView();

    protected abstract void initData();

    public void setTitleText(String title) {
        titleView.setTitleText(title);
    }

    public void setTitle(String title) {
        // This overload takes a String and routes it to the custom title view instead of the
        // window title.
        setTitleText(title);
    }

    protected int getInt(String key, int defaultValue) {
        // The default is returned when the intent has no int extra under that key.
        return getIntent().getIntExtra(key, defaultValue);
    }

    protected String getResourceString(int id) {
        return getResources().getString(id);
    }

    protected Drawable getResourceDrawable(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    protected int getWindowWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    protected void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected View inflate(int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(this).inflate(layoutId, parent, attachToRoot);
    }

    /**
     * 隐藏页面的加载视图
     */
    protected void emptyLoadSuccess() {
        View loading = findViewById(R.id.pb_page_loading);
        // Layouts without a pb_page_loading view are skipped without error.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    public void sendPostRequest(RequestAction requestAction) {
        // The activity itself is passed as the listener, so the response arrives in its
        // onRequestSuccess or onRequestFailure.
        HttpRequestClient.sendPostRequest(requestAction, this);
    }

    /**
     * 打开后，从屏幕左边缘向右滑动关闭页面
     */
    protected void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeBackEnable) {
            // The edge band is 24 dp converted to pixels, for example 48 px at density 2.
            float edge = 24 * getResources().getDisplayMetrics().density;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A touch that goes down outside the band clears the start position, so only
                // touches starting at the edge can finish the page.
                swipeStartX = event.getX() <= edge ? event.getX() : -1;
            } else if (event.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && event.getX() - swipeStartX > getWindowWidth() / 3) {
                swipeStartX = -1;
                // Example at density 2 on a 1080 px wide screen: a touch goes down at x 30, within
                // the 48 px band, and comes up at x 400. That is a move of 370, more than 1080 / 3
                // = 360, so the page finishes and the event is consumed.
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
