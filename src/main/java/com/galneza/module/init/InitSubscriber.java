/*
 * Handles one init reply, and always dismisses the loading dialog first. Code 1 saves the current
 * hosts and then reports success; any other code passes the server's msg to onFailed. A failed
 * request moves to the next host and shows the network-error dialog with retry and give-up.
 */
package com.galneza.module.init;

import android.content.Context;

import com.galneza.http.UrlManager;
import com.galneza.http.model.InitResult;

import rx.Subscriber;

class InitSubscriber extends Subscriber<InitResult> {
    final Initializer initializer;
    final Context context;

    InitSubscriber(Initializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void onNext(InitResult result) {
        initializer.dismissLoadingDialog();
        if (result.getCode() == 1) {
            UrlManager.getInstance().saveHosts(context);
            initializer.listener.onSuccess();
        } else {
            initializer.listener.onFailed(result.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        initializer.dismissLoadingDialog();
        UrlManager.getInstance().nextHost();
        // String.valueOf turns a null exception message into the text null.
        initializer.showNetworkError(String.valueOf(e.getMessage()));
    }

    @Override
    public void onCompleted() {
    }
}
