/*
 * Process-wide mutable settings that the game fills before starting Initializer; auto-login
 * defaults to on.
 */
package com.galneza.config;

public class Constants {
    public static int gameId;
    public static String signKey;
    public static String deviceId;
    public static boolean autoLoginEnabled = true;
}
