/*
 * Takes a successful LoginResult. Without a url it finishes the activity at once, with RESULT_OK
 * and a token extra. With a url it shows a dialog that cannot be cancelled, and the dialog's
 * buttons go through DialogClickListener.
 */
package com.galneza.module.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.galneza.http.model.LoginResult;

/**
 * 登录成功后的公告：有公告地址时弹窗，查看则打开地址、不完成登录，进入游戏则完成登录
 */
public class AccountController {
    final Activity context;
    AlertDialog dialog;

    public AccountController(Activity context) {
        this.context = context;
    }

    public void onLoginSuccess(LoginResult result) {
        if (TextUtils.isEmpty(result.getUrl())) {
            handleResult(result.getToken(), true);
            return;
        }
        DialogClickListener listener = new DialogClickListener(this, result.getUrl(), new ProxyCallback(this, result));
        // The buttons start with null listeners and get real ones after show(). The buttons exist
        // only once the dialog is shown, and listeners set directly skip the builder's
        // auto-dismiss, so each click decides for itself whether to close.
        dialog = new AlertDialog.Builder(context).setMessage(result.getMsg()).setCancelable(false)
                .setPositiveButton("查看", null).setNegativeButton("进入游戏", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener::onPositiveClick);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(listener::onNegativeClick);
    }

    /**
     * When success is false nothing happens, and the activity stays open.
     */
    void handleResult(String token, boolean success) {
        if (success) {
            context.setResult(Activity.RESULT_OK, new Intent().putExtra("token", token));
            context.finish();
        }
    }
}
