/*
 * Activity that hosts the login screen and sends account logins. On a fresh start it puts
 * AccountLoginFragment into contentFrame when UserManager has a saved account, otherwise
 * SmsLoginFragment. Credentials come back through onActivityResult and go to login(), which shows
 * the shared loading dialog, encrypts the password with the username, signs the parameters and
 * posts them to UrlManager's sign-in URL. The reply reaches LoginSubscriber on the main thread.
 * The request subscription is kept in mSubscription until onDestroy clears it.
 */
package com.galneza.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galneza.config.Constants;
import com.galneza.http.UrlManager;
import com.galneza.http.api.LoginApi;
import com.galneza.http.client.ApiClient;
import com.galneza.http.client.sign.SignUtils;
import com.galneza.http.params.ParamBuilder;
import com.galneza.module.BaseActivity;
import com.galneza.module.login.view.AccountLoginFragment;
import com.galneza.module.login.view.SmsLoginFragment;
import com.galneza.user.UserManager;
import com.galneza.utils.DeviceUtils;
import com.galneza.utils.ResourceUtils;
import com.galneza.utils.crypto.PasswordEncrypter;
import com.galneza.wight.DialogBuilder;
import com.galneza.wight.LoadingDialog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginAcivity extends BaseActivity {
    private LoadingDialog dialog;
    /**
     * Holds the encrypted password for the request built in login(). Because it is a field, a
     * failed encryption sends whatever value an earlier call left here, or the initial value on
     * the first call.
     */
    String pwd = "";

    @Override
    public int getContentViewId() {
        return ResourceUtils.getResourceId(this, "sjactivity_login_base", "layout");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored and resultCode is never checked. Only requestCode 100
        // leads to a login, and it turns auto-login off first.
        if (data != null) {
            switch (requestCode) {
                case 100:
                    Constants.autoLoginEnabled = false;
                    String userName = data.getStringExtra("userName");
                    String password = data.getStringExtra("password");
                    login(userName, password);
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start. After recreation the FragmentManager restores the earlier
        // fragment, and adding another would stack a duplicate in contentFrame.
        if (savedInstanceState == null) {
            if (UserManager.getInstance().hasSavedAccount()) {
                AccountLoginFragment fragment = new AccountLoginFragment();
                addFragmentToActivity(getFragmentManager(), fragment, ResourceUtils.getResourceId(this, "contentFrame",
                        "id"));
            } else {
                SmsLoginFragment fragment = new SmsLoginFragment();
                addFragmentToActivity(getFragmentManager(), fragment, ResourceUtils.getResourceId(this, "contentFrame",
                        "id"));
            }
        }
    }

    private void login(String username, String password) {
        // A null or empty username or password returns at once, with no loading dialog and no
        // request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        showLoading();
        try {
            pwd = PasswordEncrypter.encrypt(password, username);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = ParamBuilder.build(this, Constants.gameId, username, pwd, Constants.deviceId);
        // The signature and the request carry the same nonce, so both must come from this one
        // getNonce call.
        String nonce = DeviceUtils.getNonce();
        String sign = SignUtils.sign(params, Constants.signKey, nonce);
        LoginApi api = ApiClient.getInstance().getRetrofit(1).create(LoginApi.class);
        Subscription subscription = api.login(UrlManager.getInstance().getUrl(UrlManager.API_SIGN_IN),
                String.valueOf(Constants.gameId), "1", sign, "1", "0", "8.1", nonce, "16", "vendorsdk").subscribeOn(Schedulers.io()).debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginSubscriber(this, username));
        // Kept in mSubscription so that onDestroy can cancel a request that is still pending.
        mSubscription.add(subscription);
    }

    final void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so LoginSubscriber, which was given this activity, gets
        // no result after the activity is destroyed.
        mSubscription.clear();
        super.onDestroy();
    }


    private void showLoading() {
        // The dialog is built once and reused. Later calls only show it again if it is hidden, and
        // hideDialog dismisses this same instance.
        if (dialog == null) {
            dialog = new DialogBuilder(this).setCancelable(true).setMessage("登录中...").setTheme(ResourceUtils.getResourceId(this, "Sj_MyDialog", "style")).setOnCancelListener(new LoadingCancelListener(this)).build();
            dialog.setCancelable(false);
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
