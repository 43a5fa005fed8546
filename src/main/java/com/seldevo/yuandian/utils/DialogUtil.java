package com.seldevo.yuandian.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Shows a two-button AlertDialog in one call. With a null listener, the button only dismisses the
 * dialog.
 */
public class DialogUtil {

    /**
     * 确认对话框，ok 为确定按钮
     */
    public static void showDialog(Context context, String title, String message, String okText,
                                  DialogInterface.OnClickListener okListener, String cancelText,
                                  DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener).show();
    }
}
