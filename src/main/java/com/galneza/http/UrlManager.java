/*
 * Shared source of HTTP URLs for the SDK endpoints, with failover across an ordered host list. A
 * single cursor, hostIndex, gives each host three tries: nextHost moves on one try, nextGroup
 * jumps to the next host, and both wrap back to the first host. getUrl combines the current host
 * with the subdomain label, the domain suffix and the module label for the requested API id.
 * loadHosts and saveHosts keep the list order in SharedPreferences, so the host that worked last
 * is tried first on the next start. setSubdomain and loadHosts should run before URLs are built.
 */
package com.galneza.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galneza.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UrlManager {
    public final static String HTTP_SCHEME = "http://";
    public final static String DOT = ".";
    //http接口版本
    public final static String API_V7 = "/V7";
    public final static String API_V8 = "/V8";
    public final static String API_V9 = "/V9";

    public final static String MODULE_COMMON = "Common";
    public final static String MODULE_LOGIN = "Login";
    public final static String MODULE_USER = "User";
    public final static String MODULE_PAY = "Pay";

    /**
     * Single shared instance, so every caller sees the same host list and cursor.
     */
    private static UrlManager instance = null;
    private String primaryHost = "sdk.primary.example";
    private String backupHost = "sdk.backup.example";

    /**
     * Ordered fallback list, where index 0 is tried first. It starts as primaryHost then
     * backupHost until loadHosts or setHosts replaces it.
     */
    private List<String> hosts = null;
    /**
     * Try cursor: hostIndex / 3 picks the host and hostIndex % 3 counts tries on it. For example,
     * 4 means host 1, second try.
     */
    private int hostIndex = 0;
    private boolean loaded = false;

    /**
     * Set by setSubdomain. Until then, named hosts get 0 and the default suffix as their leading
     * labels.
     */
    private int subdomain = 0;
    private String domainSuffix = "ly";

    private UrlManager() {
        hosts = new ArrayList<>();
        hosts.add(primaryHost);
        hosts.add(backupHost);
    }

    public static UrlManager getInstance() {
        if (instance == null) {
            instance = new UrlManager();
        }
        return instance;
    }

    private String buildUrl(String host, String path) {
        // An IP host gets only scheme, host and path. A named host is prefixed with the subdomain
        // and suffix labels.
        return DeviceUtils.isIpAddress(host) ? HTTP_SCHEME + host + path : HTTP_SCHEME + subdomain + DOT + domainSuffix + DOT + host + path;
    }

    private String buildModuleUrl(String host, String module, String path) {
        return DeviceUtils.isIpAddress(host) ? HTTP_SCHEME + host + path : HTTP_SCHEME + subdomain + DOT + domainSuffix + DOT + module + DOT + host + path;
    }

    public String getUrl(int api) {
        String path = "";
        // A group past the end falls back to the first host. With two hosts, hostIndex 6 gives i =
        // 2 > 1, so i becomes 0.
        int i = hostIndex / 3;
        if (i > (hosts.size() - 1)) {
            i = 0;
        }
        String host = hosts.get(i);
        // Versioned endpoints add /V9 or /V7, while most pay endpoints under /Common/Pay add none.
        // An id with no case, such as 30, leaves path at its initial value and returns that.
        switch (api) {
            case API_INIT:
                path = buildModuleUrl(host, MODULE_COMMON, API_V9 + "/Basic/Init");
                break;
            case API_SIGN_IN:
                path = buildModuleUrl(host, MODULE_LOGIN, API_V9 + "/Accounts/LogOn");
                break;
            case API_REGISTER:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/Register");
                break;
            case API_PHONE_REGISTER:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/PhoneRegister");
                break;
            case API_GET_VERFY_CODE:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/GetCode");
                break;
            case API_FIND_PWD_RESET:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/FindPassword");
                break;
            case API_QUESTION:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/FindSecurityQuestionister");
                break;
            case API_FIND_PWD_ANSWER_RESET:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/AnswerChangePassword");
                break;
            case API_COLLECT_EXT:
                path = buildModuleUrl(host, MODULE_USER, API_V7 + "/Games/CollectUserExt");
                break;
            case API_PAY_CONFIG:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/GetConfig");
                break;
            case API_GET_ALIPAY_KEY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/GetAlipayKey");
                break;
            case API_ALIPAY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/NewAlipayQuick");
                break;
            case API_ALIPAY_WAP:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/AlipayQuickWap");
                break;
            case API_WXPAY_WAP:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/WeChatWapPay");
                break;
            case API_VIRTUAL_PAY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/getVirtualMoney");
                break;
            case API_YEEPAY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/YeepayOnekeyPay");
                break;
            case API_PLATFORM_PAY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/Platform");
                break;
            case API_YEEPAY_BANK:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/YeePay");
                break;
            case API_GIVE_PAY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/GivePlatform");
                break;
            case API_MO9_PAY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/Mo9Pay");
                break;
            case API_ONETONE:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/VnetonePay");
                break;
            case API_UPDATA_CARD_INFO:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/idcard_validation");
                break;
            case API_PAY_VOUCHER:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/payVoucher");
                break;
            case API_BIND_PHONE:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/BoundPhone");
                break;
            case API_BIND_PHONE_CODE:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/GetCodeBoundPhone");
                break;
            case API_PAY_SJVOUCHER:
                path = buildModuleUrl(host, MODULE_PAY, API_V9 + "/Voucher/SJVoucher");
                break;
            case API_THIRD_SIGN_IN:
                // Third-party sign-in uses buildUrl, so its host gets no module label.
                path = buildUrl(host, "/Api/ThirdLogin/login");
                break;
            case API_MOLPAY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/MolPay");
                break;
            case API_GOOGLE_PAY:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/GooglePay");
                break;
            case API_OTHER_PAY_1:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/otherpay");
                break;
            case API_OTHER_PAY_2:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/otherpay1");
                break;
            case API_OTHER_PAY_3:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/otherpay2");
                break;
            case API_OTHER_PAY_4:
                path = buildModuleUrl(host, MODULE_PAY, "/Common/Pay/otherpay3");
                break;
            case API_GAME_VISITOR_LOGIN:
                path = buildModuleUrl(host, MODULE_USER, API_V9 + "/Accounts/AccountVisitor");
                break;
        }
        return path;
    }


    /**
     * The first argument is stored as the numeric subdomain label. Initializer passes the game id
     * and the manifest markname here before building any URL.
     */
    public void setSubdomain(int gameId, String domainSuffix) {
        this.subdomain = gameId;
        this.domainSuffix = domainSuffix;
    }

    /**
     * These are the keys for getUrl's switch. They must stay compile-time constants to serve as
     * case labels, and each needs a matching case there.
     */
    public static final int API_INIT = 1;
    public static final int API_SIGN_IN = 2;
    public static final int API_REGISTER = 3;
    public static final int API_PHONE_REGISTER = 4;
    public static final int API_GET_VERFY_CODE = 5;
    public static final int API_FIND_PWD_RESET = 6;
    public static final int API_QUESTION = 7;
    public static final int API_FIND_PWD_ANSWER_RESET = 8;
    public static final int API_COLLECT_EXT = 9;
    public static final int API_PAY_CONFIG = 10;
    public static final int API_GET_ALIPAY_KEY = 11;
    public static final int API_ALIPAY = 12;
    public static final int API_ALIPAY_WAP = 13;
    public static final int API_WXPAY_WAP = 14;
    public static final int API_VIRTUAL_PAY = 15;
    public static final int API_YEEPAY = 16;
    public static final int API_PLATFORM_PAY = 17;
    public static final int API_YEEPAY_BANK = 18;
    public static final int API_GIVE_PAY = 19;
    public static final int API_MO9_PAY = 20;
    public static final int API_ONETONE = 21;
    public static final int API_UPDATA_CARD_INFO = 22;
    public static final int API_PAY_VOUCHER = 23;
    public static final int API_BIND_PHONE = 24;
    public static final int API_BIND_PHONE_CODE = 25;
    public static final int API_PAY_SJVOUCHER = 26;
    public static final int API_THIRD_SIGN_IN = 27;
    public static final int API_MOLPAY = 28;
    public static final int API_GOOGLE_PAY = 29;
    public static final int API_OTHER_PAY_1 = 31;
    public static final int API_OTHER_PAY_2 = 32;
    public static final int API_OTHER_PAY_3 = 33;
    public static final int API_OTHER_PAY_4 = 34;
    public static final int API_GAME_VISITOR_LOGIN = 35;

    /**
     * Reads the JSON array that saveHosts wrote. A non-empty array replaces the whole list in
     * order, skipping duplicates and converting each entry with String.valueOf. An empty array
     * keeps the current list. hostIndex is not reset, so call this before any host is tried, as
     * Initializer does.
     */
    public void loadHosts(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sijiu_url", Context.MODE_PRIVATE);
        String baseUrls = sharedPreferences.getString("base_url", "");
        if (!TextUtils.isEmpty(baseUrls)) {
            try {
                JSONArray array = new JSONArray(baseUrls);
                int count = array.length();
                if (count > 0) {
                    //如果存在需要的地址，则清空本地列表
                    hosts.clear();
                }
                for (int i = 0; i < count; i++) {
                    String url = String.valueOf(array.get(i));
                    if (!hosts.contains(url)) {
                        hosts.add(url);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Data that cannot be parsed is removed from preferences, so later loads skip it.
                sharedPreferences.edit().remove("base_url").apply();
            }

        }
    }

    public void setHosts(List<String> hosts) {
        // Null or empty input is ignored. Otherwise the entries are copied into the internal list
        // and the cursor restarts at the first host, first try. Nothing is persisted until
        // saveHosts runs.
        if (hosts != null && hosts.size() > 0) {
            this.hosts.clear();
            this.hosts.addAll(hosts);
            hostIndex = 0;
        }
    }

    public void nextHost() {
        // Advances one try. With two hosts the cursor runs from 0 to 6 and then resets, and at 6
        // getUrl already maps to host 0.
        if ((hostIndex / 3) <= (hosts.size() - 1)) {
            hostIndex++;
        } else {
            //如果到达末尾，从头开始
            hostIndex = 0;
        }
    }

    public void saveHosts(Context context) {
        // Moves the host in use to the front. For example, hostIndex 4 with [a, b] becomes [b, a]
        // with hostIndex 1: the same host and the same try count. If the cursor is past the list,
        // the order is saved unchanged.
        int i = hostIndex / 3;
        //将当前使用的地址移到列表头部，游标随之指向它
        if (i <= (hosts.size() - 1)) {
            String host = hosts.remove(i);
            hosts.add(0, host);
            hostIndex = hostIndex % 3;
        }
        // Writes the whole list under the key loadHosts reads, so the next start tries the host
        // that was used last.
        JSONArray array = new JSONArray();
        for (String url : hosts) {
            array.put(url);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("sijiu_url", Context.MODE_PRIVATE).edit();
        editor.putString("base_url", array.toString());
        editor.apply();
    }

    public void nextGroup() {
        // Skips the remaining tries on this host. hostIndex 4 (host 1, try 2) minus r = 1, plus 3,
        // gives 6, which is host 2; with two hosts that is past the end and wraps to 0.
        int r = hostIndex % 3;
        //推进游标到下一个分组的起始位置
        hostIndex = (hostIndex - r + 3);
        if ((hostIndex / 3) > (hosts.size() - 1)) {
            hostIndex = 0;
        }
    }
}
