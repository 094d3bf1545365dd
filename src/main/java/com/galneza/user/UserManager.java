/*
 * Keeps the set of user names that have logged in, mirrored to private preferences. loadAccounts
 * refreshes memory from storage, saveAccount adds one name and writes them all back, and
 * hasSavedAccount tells whether any exist.
 */
package com.galneza.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 本地账号存储
 */
public class UserManager {
    private static UserManager instance = null;
    private final Set<String> accounts = new LinkedHashSet<>();

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("sijiu_accounts", Context.MODE_PRIVATE);
    }

    public void loadAccounts(Context context) {
        accounts.clear();
        // After clear() the empty set serves as the default, so a missing key leaves no accounts;
        // addAll copies the stored set rather than keeping it.
        accounts.addAll(preferences(context).getStringSet("accounts", accounts));
    }

    public boolean hasSavedAccount() {
        return !accounts.isEmpty();
    }

    public void saveAccount(Context context, String userName) {
        accounts.add(userName);
        // A fresh copy goes to the editor, and apply() writes it asynchronously; a repeated name
        // collapses in the set.
        preferences(context).edit().putStringSet("accounts", new LinkedHashSet<>(accounts)).apply();
    }
}
