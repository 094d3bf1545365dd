/*
 * Gson fills this from init replies; code 1 means success, and msg carries the server's text.
 */
package com.galneza.http.model;

public class InitResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
