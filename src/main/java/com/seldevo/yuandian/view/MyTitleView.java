/*
 * Title bar view that inflates its own layout into itself, makes the back image finish the hosting
 * activity, and lets callers set the title text and show, label and handle the right-hand button.
 * The child views are looked up once in the constructor, so the setters can be called any time
 * after construction and in any order.
 */
package com.seldevo.yuandian.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.yuandian.R;

/**
 * 标题栏：返回、标题、右侧编辑按钮
 */
public class MyTitleView extends RelativeLayout {

    public enum TitleMode {
        NORMAL, EDITABLE
    }

    private TextView tvTitleText;
    private Button btnTitleEdit;

    public MyTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_my_title, this);
        tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        btnTitleEdit = (Button) findViewById(R.id.btn_title_edit);
        // The context must be an Activity, because the click casts it and calls finish; any other
        // context throws ClassCastException on the first tap.
        findViewById(R.id.iv_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleText(String text) {
        tvTitleText.setText(text);
    }

    public void setTitleMode(TitleMode mode) {
        btnTitleEdit.setVisibility(mode == TitleMode.EDITABLE ? VISIBLE : GONE);
    }

    public void setEditButtonText(String text) {
        btnTitleEdit.setText(text);
    }

    public void setEditButtonClickListener(OnClickListener listener) {
        btnTitleEdit.setOnClickListener(listener);
    }
}
