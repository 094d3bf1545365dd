/*
 * The give-up button of the init network-error dialog ends initialization by passing the
 * network-error text to the game's onFailed.
 */
package com.galneza.module.init;

import android.content.DialogInterface;

class GiveUpClickListener implements DialogInterface.OnClickListener {
    final Initializer initializer;

    GiveUpClickListener(Initializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        initializer.listener.onFailed("网络异常");
    }
}
