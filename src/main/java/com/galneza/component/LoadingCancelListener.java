/*
 * Cancelling the login loading dialog clears the activity's subscriptions. This unsubscribes any
 * login request still in flight, so LoginSubscriber never handles its reply, and the composite
 * stays usable for the next login.
 */
package com.galneza.component;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final LoginAcivity activity;

    LoadingCancelListener(LoginAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.mSubscription.clear();
    }
}
