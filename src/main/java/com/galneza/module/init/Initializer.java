/*
 * Sets up and runs SDK startup. The constructor immediately resolves the device id, sets
 * UrlManager's subdomain and stored hosts, publishes the device id to Constants, loads saved
 * accounts and picks authType. start() must then be called to show the loading dialog and send the
 * signed init request. The response goes to InitSubscriber on the main thread, which receives this
 * instance; the package-level listener and subscriptions fields are shared with the listener
 * classes in this package.
 */
package com.galneza.module.init;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galneza.common.InitListener;
import com.galneza.config.Constants;
import com.galneza.http.UrlManager;
import com.galneza.http.api.InitApi;
import com.galneza.http.client.ApiClient;
import com.galneza.http.client.sign.SignUtils;
import com.galneza.http.params.ParamBuilder;
import com.galneza.user.UserManager;
import com.galneza.utils.DeviceUtils;
import com.galneza.utils.ResourceUtils;
import com.galneza.wight.DialogBuilder;
import com.galneza.wight.LoadingDialog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * SDK初始化
 */

public class Initializer {
    private Context context;
    private String deviceId;
    private int authType;
    private LoadingDialog loadingDialog = null;
    InitListener listener;
    CompositeSubscription subscriptions = null;

    public Initializer(Context context, String deviceId, InitListener listener) {
        this.context = context;
        this.deviceId = deviceId;
        this.listener = listener;
        subscriptions = new CompositeSubscription();
        init(context);
    }

    private void init(Context context){
        // A device id from the caller is used as given; only null falls back to
        // DeviceUtils.getDeviceId.
        if (deviceId == null) {
            deviceId = DeviceUtils.getDeviceId(context);
        }
        String markName = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without metadata, markName keeps its initial value. If metadata exists but lacks
            // markname, getString returns null and that null becomes the domain suffix.
            if (applicationInfo.metaData != null) {
                markName = applicationInfo.metaData.getString("markname");
            }
        } catch (PackageManager.NameNotFoundException e) {
            //ignored
        }
        // Must come before any getUrl call, since the subdomain and the stored host list shape
        // every URL.
        UrlManager.getInstance().setSubdomain(Constants.gameId, markName);
        UrlManager.getInstance().loadHosts(context);
        //初始化设备信息
        Constants.deviceId = deviceId;
        //加载本地账号存储信息
        UserManager.getInstance().loadAccounts(context);
        // authType is 0 when a saved account exists and 1 otherwise, and it is sent with the init
        // request.
        if (UserManager.getInstance().hasSavedAccount()) {
            authType = 0;
        } else {
            authType = 1;
        }
    }


    void showNetworkError(String info) {
        // The dialog is not cancelable, so the user must pick retry or give up. Both listeners
        // receive this Initializer.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("网络异常").setMessage(info).setCancelable(false).setPositiveButton("重试一次", new RetryClickListener(this)).setNegativeButton("不了", new GiveUpClickListener(this)).create();
        dialog.show();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DialogBuilder(context).setTheme(ResourceUtils.getResourceId(context, "Sj_MyDialog", "style")).setCancelable(false).setCanceledOnTouchOutside(false).setMessage("正在初始化...").setOnCancelListener(new InitCancelListener(this)).build();
        }

        // Exceptions from show are printed and swallowed, so start() still goes on to send the
        // request.
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private void requestInit(Context context, int gameId, String signKey, String deviceId, int authType) {
        HashMap<String, Object> params = ParamBuilder.build(context, gameId, deviceId, authType);
        String nonce = DeviceUtils.getNonce();
        String sign = SignUtils.sign(params, signKey, nonce);

        // The signature and the request share one nonce. The subscription is kept so the whole
        // composite can be cancelled together.
        Subscription subscription = ApiClient.getInstance().getRetrofit(1).create(InitApi.class).init(UrlManager.getInstance().getUrl(UrlManager.API_INIT), String.valueOf(gameId), "1", sign, "0", "0", "8.1", nonce, "vendorsdk").debounce(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new InitSubscriber(this, context));
        subscriptions.add(subscription);
    }



    public void start() {
        showLoadingDialog();
        requestInit(context, Constants.gameId, Constants.signKey, deviceId, authType);
    }
}
