/*
 * Application that stores itself as a static instance at startup, reads the server address from
 * resources, and configures the global ImageLoader. The loader uses shared display options that
 * cache images in memory and show a default goods picture while loading or on failure.
 */
package com.seldevo.yuandian.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seldevo.yuandian.R;
import com.seldevo.yuandian.bean.user.bean.vo.UserInfoVo;

public class MallApplication extends Application {

    /**
     * 当前登录的用户；登录不属于本程序，由启动方设置
     */
    public static UserInfoVo user;
    public static DisplayImageOptions options;
    /**
     * 服务器地址，默认取 R.string.server_url
     */
    public static String serverUrl;
    private static MallApplication instance;

    public static MallApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serverUrl = getString(R.string.server_url);
        // Built before the loader is initialised, because the same options become its defaults and
        // adapters also pass them explicitly.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.goods_node_default)
                .showImageOnFail(R.drawable.goods_node_default)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }
}
