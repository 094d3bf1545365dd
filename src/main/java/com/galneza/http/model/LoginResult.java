/*
 * Gson fills token and url by field name; an empty url skips the notice dialog.
 */
package com.galneza.http.model;

/**
 * 登录结果：在初始化结果的code、msg之外带token和公告地址
 */
public class LoginResult extends InitResult {
    private String token;
    private String url;

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
