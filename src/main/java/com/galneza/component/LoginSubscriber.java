/*
 * Handles one login reply on the login screen, and every outcome first hides the loading dialog. A
 * code-1 reply records the user name and the current hosts, then hands the result to
 * AccountController, which either finishes the screen or shows a notice. Any other code shows the
 * server's msg as a toast. A failed request moves UrlManager to its next host and asks the player
 * to try again.
 */
package com.galneza.component;

import android.widget.Toast;

import com.galneza.http.UrlManager;
import com.galneza.http.model.LoginResult;
import com.galneza.module.init.AccountController;
import com.galneza.user.UserManager;

import rx.Subscriber;

class LoginSubscriber extends Subscriber<LoginResult> {
    final LoginAcivity activity;
    final String userName;

    LoginSubscriber(LoginAcivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public void onNext(LoginResult result) {
        activity.hideDialog();
        if (result.getCode() == 1) {
            // Hosts are saved only after a successful reply, so the host that answered is the one
            // kept.
            UserManager.getInstance().saveAccount(activity, userName);
            UrlManager.getInstance().saveHosts(activity);
            new AccountController(activity).onLoginSuccess(result);
        } else {
            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        activity.hideDialog();
        UrlManager.getInstance().nextHost();
        Toast.makeText(activity, "网络异常，已切换线路，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted() {
    }
}
