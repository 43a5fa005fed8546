/*
 * Keeps at most one ProgressDialog in a static field. Showing a new one first dismisses the
 * previous, and closing dismisses it and clears the field, so repeat closes do nothing.
 */
package com.seldevo.yuandian.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 同一时间只显示一个进度框
 */
public class ProgressDialogUtils {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String msg) {
        closeProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void closeProgressDialog(Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
