/*
 * The retry button of the init error dialog restarts initialization, which by then uses the host
 * that onError moved to.
 */
package com.galneza.module.init;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final Initializer initializer;

    RetryClickListener(Initializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        initializer.start();
    }
}
