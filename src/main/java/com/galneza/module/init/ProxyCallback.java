/*
 * Adapts a dialog outcome for AccountController: passes the success flag to handleResult together
 * with the token of the LoginResult given at construction.
 */
package com.galneza.module.init;

import com.galneza.http.model.LoginResult;

class ProxyCallback implements ResultCallback {
    final LoginResult result;
    final AccountController controller;

    ProxyCallback(AccountController controller, LoginResult result) {
        this.result = result;
        this.controller = controller;
    }

    @Override
    public void onResult(boolean success) {
        controller.handleResult(result.getToken(), success);
    }
}
