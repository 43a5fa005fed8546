/*
 * Both constructors switch on the library's custom pull-to-refresh, which provides the
 * mPtrFrameLayout that BaseListFragment drives. getChildAdapterPosition forwards to the inner
 * RecyclerView.
 */
package com.seldevo.yuandian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;

/**
 * 带下拉刷新（mPtrFrameLayout）的列表
 */
public class AlmightyRecyclerView extends CustomUltimateRecyclerview {

    public AlmightyRecyclerView(Context context) {
        super(context);
        setCustomSwipeToRefresh();
    }

    public AlmightyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomSwipeToRefresh();
    }

    public int getChildAdapterPosition(View child) {
        return mRecyclerView.getChildAdapterPosition(child);
    }
}
