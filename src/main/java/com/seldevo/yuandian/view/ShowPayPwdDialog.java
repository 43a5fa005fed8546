/*
 * Shows a one-off password dialog for a balance payment. Each showDialog call inflates a fresh
 * layout, prints the amount, builds a new AlertDialog, and reports either the typed password or
 * the close action through the OkDialog callback. Only the context is kept between calls.
 */
package com.seldevo.yuandian.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.yuandian.R;

/**
 * 余额支付输入支付密码的对话框
 */
public class ShowPayPwdDialog {

    public interface OkDialog {
        void onClickOk(String psd);

        void onClickClose();
    }

    private Context context;

    public ShowPayPwdDialog(Context context) {
        this.context = context;
    }

    public void showDialog(double amount, final OkDialog okDialog) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_pwd, null);
        final EditText etPwd = (EditText) view.findViewById(R.id.et_pay_pwd);
        ((TextView) view.findViewById(R.id.tv_pay_pwd_amount)).setText("￥" + amount);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        view.findViewById(R.id.btn_pay_pwd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback may open
                // another dialog. The password is passed exactly as typed and may be empty.
                dialog.dismiss();
                okDialog.onClickOk(etPwd.getText().toString());
            }
        });
        view.findViewById(R.id.btn_pay_pwd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                okDialog.onClickClose();
            }
        });
        dialog.show();
    }
}
