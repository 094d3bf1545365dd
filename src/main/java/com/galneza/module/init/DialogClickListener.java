/*
 * Handles the two buttons of AccountController's dialog, each of which dismisses controller.dialog
 * first. The positive button opens url and reports false to the callback; the negative button
 * reports true.
 */
package com.galneza.module.init;

import android.view.View;

import com.galneza.utils.DeviceUtils;
import com.galneza.wight.DialogButtonListener;

class DialogClickListener implements DialogButtonListener {
    final ResultCallback callback;
    final AccountController controller;
    final String url;

    DialogClickListener(AccountController controller, String url, ResultCallback callback) {
        this.controller = controller;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onPositiveClick(View v) {
        controller.dialog.dismiss();
        // A failure to open the url is only printed, and the callback still receives false.
        try {
            DeviceUtils.openUrl(controller.context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(false);
    }

    @Override
    public void onNegativeClick(View v) {
        controller.dialog.dismiss();
        callback.onResult(true);
    }
}
