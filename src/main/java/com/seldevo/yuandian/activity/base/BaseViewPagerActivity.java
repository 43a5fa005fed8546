/*
 * Base for pages with a tab strip above a ViewPager. initView builds an empty page list, binds an
 * adapter to the pager and applies an optional custom tab view. Subclasses override initView, call
 * super, and then add their pages to pagers. initData later hands the pager to the tab strip, so
 * the tabs are built from the finished list.
 */
package com.seldevo.yuandian.activity.base;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.seldevo.yuandian.R;
import com.seldevo.yuandian.view.MyTitleView;

/**
 * 标题栏 + SmartTabLayout + ViewPager 的页面；子类在 initView 中添加 pagers，标签在 initData 中生成
 */
public abstract class BaseViewPagerActivity extends BaseActivity {

    protected ViewPager viewPager;
    protected FragmentPagerItems pagers;
    protected FragmentPagerItemAdapter pagerItemAdapter;
    protected SmartTabLayout smartTabLayout;

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        smartTabLayout = (SmartTabLayout) findViewById(R.id.smart_tab_layout);
        pagers = new FragmentPagerItems(this);
        pagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagers);
        viewPager.setAdapter(pagerItemAdapter);
        SmartTabLayout.TabProvider tabProvider = getCustomTabView();
        if (tabProvider != null) {
            // Applied before initData calls setViewPager, which is when the tabs are created.
            smartTabLayout.setCustomTabView(tabProvider);
        }
    }

    @Override
    protected void initData() {
        // Runs after initView, so every page a subclass added is already in pagers when the tabs
        // are made.
        smartTabLayout.setViewPager(viewPager);
    }

    /**
     * 自定义标签视图，null 为默认标签
     */
    protected SmartTabLayout.TabProvider getCustomTabView() {
        return null;
    }

    protected void setTitleMode(MyTitleView.TitleMode titleMode) {
        titleView.setTitleMode(titleMode);
    }

    protected void setEditButtonText(String text) {
        titleView.setEditButtonText(text);
    }

    protected void setEditButtonClickListener(View.OnClickListener listener) {
        titleView.setEditButtonClickListener(listener);
    }
}
