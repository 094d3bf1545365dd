/*
 * Cancelling the init loading dialog clears Initializer's subscriptions. This drops the pending
 * init request, so neither listener callback fires for it.
 */
package com.galneza.module.init;

import android.content.DialogInterface;

class InitCancelListener implements DialogInterface.OnCancelListener {
    final Initializer initializer;

    InitCancelListener(Initializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        initializer.subscriptions.clear();
    }
}
