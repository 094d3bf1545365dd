/*
 * Initializer reports through these callbacks: onSuccess after an init reply with code 1,
 * otherwise onFailed with a message.
 */
package com.galneza.common;

/**
 * 游戏传入的初始化回调
 */
public interface InitListener {
    void onSuccess();

    void onFailed(String message);
}
