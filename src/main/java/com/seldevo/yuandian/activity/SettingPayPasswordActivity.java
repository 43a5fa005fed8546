/*
 * Placeholder page for setting the payment password; it only sets a title on the shared simple
 * layout.
 */
package com.seldevo.yuandian.activity;

import android.widget.TextView;

import com.seldevo.yuandian.R;
import com.seldevo.yuandian.activity.base.BaseActivity;

/**
 * 设置支付密码页，本程序只打开它
 */
public class SettingPayPasswordActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_page);
    }

    @Override
    protected void initView() {
        // After the title is set, the shared content text view is cleared so the page body stays
        // blank.
        setTitleText(getResourceString(R.string.lab_setting_pay_password));
        ((TextView) findViewById(R.id.tv_simple_page_content)).setText("");
    }

    @Override
    protected void initData() {
    }
}
