/*
 * Robolectric tests that drive init and login against a SdkServer on loopback. Each test starts a
 * server with two accounts, one of them with a notice URL, and points Constants, the saved host
 * list and UrlManager at it. Replies arrive on Rx threads, so the assertions wait through await,
 * which idles the main looper between sleeps. UrlManager is a shared singleton, so pointAt resets
 * its hosts for each test.
 */
package com.galneza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.galneza.common.InitListener;
import com.galneza.component.LoginAcivity;
import com.galneza.config.Constants;
import com.galneza.http.UrlManager;
import com.galneza.module.init.Initializer;
import com.galneza.module.login.view.AccountLoginFragment;
import com.galneza.module.login.view.SmsLoginFragment;
import com.galneza.stubs.SdkServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkTest implements InitListener {
    private static final String KEY = "test-key";
    /**
     * Plays the game's activity, and its preferences hold the saved host list.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences savedHosts = game.getSharedPreferences("sijiu_url", 0);
    private final UrlManager urls = UrlManager.getInstance();
    private SdkServer server;
    /**
     * Holds the last thing the SDK told this class: success or a failure message, and null until
     * then.
     */
    private String heard;

    @Override
    public void onSuccess() {
        heard = "success";
    }

    @Override
    public void onFailed(String message) {
        heard = message;
    }

    @Before
    public void startServer() throws Exception {
        server = new SdkServer(KEY, 0).addAccount("player1", "secret123", null).addAccount("noticed", "secret123", "http://notice.example/news");
        pointAt(server.host());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void pointAt(String... hosts) {
        Constants.gameId = 1001;
        Constants.signKey = KEY;
        // Both the stored JSON list and the in-memory hosts are set, so the SDK sees the same
        // hosts whichever one it reads.
        savedHosts.edit().putString("base_url", new JSONArray(Arrays.asList(hosts)).toString()).commit();
        urls.setHosts(Arrays.asList(hosts));
    }

    private static String deadHost() throws Exception {
        // Binds a free port and closes it at once, leaving an address that refuses connections
        // until a server takes the port again.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Runs the main looper while the SDK's requests are on Rx's IO threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 seconds. It returns without failing, so the
        // assertion that follows is what reports a timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private LoginAcivity open() {
        // The Initializer is built but not started before the login screen opens.
        new Initializer(game, "device", this);
        return Robolectric.buildActivity(LoginAcivity.class).setup().get();
    }

    private static LoginAcivity login(LoginAcivity screen, String userName, String password) {
        // Request code 100 with RESULT_OK is how the login screen receives a name and password to
        // submit.
        screen.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("userName", userName).putExtra("password", password));
        return screen;
    }

    private static Object shownFragment(LoginAcivity screen) {
        // Finds the fragment in the contentFrame container, looking up that id in the com.galneza
        // package.
        return screen.getFragmentManager().findFragmentById(screen.getResources().getIdentifier("contentFrame", "id", "com.galneza"));
    }

    @Test
    public void initIsRefusedWithServerMessageThenAcceptedAndSavesHosts() throws Exception {
        // Removes the app's meta-data so that init has to run without it.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
        Initializer initializer = new Initializer(game, "device", this);
        // Cleared after construction, so the test can show that only a successful init writes
        // base_url.
        savedHosts.edit().clear().commit();
        // A wrong key makes the server reply with code 0 and its sign-error msg, which must reach
        // onFailed.
        Constants.signKey = "wrong-key";
        initializer.start();
        assertEquals("正在初始化...", message(ShadowDialog.getLatestDialog()));
        await(() -> heard != null);
        assertEquals("签名错误", heard);
        // After a refused init the loading dialog is dismissed and no hosts are saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || savedHosts.contains("base_url"));

        heard = null;
        Constants.signKey = KEY;
        initializer.start();
        await(() -> heard != null);
        assertEquals("success", heard);
        // A successful init saves the host list as a JSON array.
        assertEquals("[\"" + server.host() + "\"]", savedHosts.getString("base_url", ""));
    }

    @Test
    public void initNetworkErrorOffersGiveUpAndRetry() throws Exception {
        String host = deadHost();
        pointAt(host);
        Initializer initializer = new Initializer(game, "device", this);
        initializer.start();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", shadowOf(error).getTitle().toString());
        // The negative button is give-up, and it reports onFailed with the network-error text.
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> heard != null);
        assertEquals("网络异常", heard);

        heard = null;
        initializer.start();
        // Waits for a fresh error dialog from the second failed start.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != error);
        SdkServer revived = new SdkServer(KEY, Integer.parseInt(host.substring(10)));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重试一次", again.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> heard != null);
        revived.stop();
        assertEquals("success", heard);
    }

    @Test
    public void loginFinishesWithTokenAndNextScreenShowsAccount() throws Exception {
        LoginAcivity screen = open();
        // With no saved account, the SMS view is shown first.
        assertTrue(shownFragment(screen) instanceof SmsLoginFragment);
        login(screen, "player1", "secret123");
        assertEquals("登录中...", message(ShadowDialog.getLatestDialog()));
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(shadowOf(screen).getResultIntent().getStringExtra("token"));
        // A fresh screen now shows the account view, because this login saved player1.
        assertTrue(shownFragment(open()) instanceof AccountLoginFragment);
    }

    @Test
    public void refusedOrEmptyLoginKeepsScreen() throws Exception {
        login(open(), "player1", "");
        // An empty password never opens the loading dialog.
        assertNull(ShadowDialog.getLatestDialog());
        LoginAcivity screen = login(open(), "player1", "wrong");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A refused login saves no account.
        assertTrue(shownFragment(open()) instanceof SmsLoginFragment);
    }

    @Test
    public void cancellingLoadingDropsRequest() {
        LoginAcivity screen = login(open(), "player1", "secret123");
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the loading dialog must leave the activity's CompositeSubscription empty.
        assertFalse(screen.mSubscription.hasSubscriptions());
    }

    @Test
    public void loginNetworkFailuresMoveToNextHostAfterThreeTries() throws Exception {
        // The first host is dead and the second is live.
        pointAt(deadHost(), server.host());
        LoginAcivity screen = open();
        // Each failure shows one toast, so counting toasts keeps the three attempts apart.
        for (int i = 1; i <= 3; i++) {
            login(screen, "player1", "secret123");
            int toasts = i;
            await(() -> ShadowToast.shownToastCount() == toasts);
        }
        assertEquals("网络异常，已切换线路，请重试", ShadowToast.getTextOfLatestToast());
        // The fourth attempt reaches the second host and finishes the screen, which shows that
        // each host gets three tries.
        login(screen, "player1", "secret123");
        await(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noticeDialogOpensUrlOrCompletesLogin() throws Exception {
        LoginAcivity screen = login(open(), "noticed", "secret123");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新活动公告", shadowOf(notice).getMessage().toString());
        // Viewing the notice starts an ACTION_VIEW intent for the notice URL from the application
        // and leaves the login screen open.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent browser = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://notice.example/news", browser.getDataString());
        assertFalse(notice.isShowing() || screen.isFinishing());

        // Logs in again for a new notice; choosing to enter the game finishes the screen with a
        // token.
        login(screen, "noticed", "secret123");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(screen.isFinishing());
        assertNotNull(shadowOf(screen).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void urlsTakeThreeTriesAHostAndGroupsSkipTheRest() {
        urls.setSubdomain(1001, "ly");
        urls.setHosts(Arrays.asList("sdk.a.example", "127.0.0.1:8080"));
        // A domain host becomes gameid.subdomain.group.host plus the API path, with group Common
        // for init and Login for sign-in.
        assertEquals("http://1001.ly.Common.sdk.a.example/V9/Basic/Init", urls.getUrl(UrlManager.API_INIT));
        urls.nextHost();
        urls.nextHost();
        assertEquals("http://1001.ly.Login.sdk.a.example/V9/Accounts/LogOn", urls.getUrl(UrlManager.API_SIGN_IN));
        urls.nextHost();
        // The third nextHost moves on to the IP host, which is used bare with no prefix.
        assertEquals("http://127.0.0.1:8080/V9/Accounts/LogOn", urls.getUrl(UrlManager.API_SIGN_IN));
        urls.nextHost();
        urls.nextGroup();
        // After one failure on the IP host, nextGroup brings the first host back.
        assertEquals("http://1001.ly.Common.sdk.a.example/V9/Basic/Init", urls.getUrl(UrlManager.API_INIT));
    }

    @Test
    public void savedHostStaysInUseAndComesBackFirst() {
        urls.setHosts(Arrays.asList("127.0.0.1:1", "127.0.0.1:2"));
        urls.nextHost();
        urls.nextHost();
        urls.nextHost();
        urls.saveHosts(game);
        // After three failures the second host is current, and saveHosts keeps it in use.
        assertEquals("http://127.0.0.1:2/V9/Basic/Init", urls.getUrl(UrlManager.API_INIT));
        urls.setHosts(Arrays.asList("127.0.0.1:9"));
        urls.loadHosts(game);
        // The saved list replaces the hosts set just before, with the host that was in use first;
        // nextGroup then reaches the other host.
        assertEquals("http://127.0.0.1:2/V9/Basic/Init", urls.getUrl(UrlManager.API_INIT));
        urls.nextGroup();
        assertEquals("http://127.0.0.1:1/V9/Basic/Init", urls.getUrl(UrlManager.API_INIT));

        savedHosts.edit().putString("base_url", "not json").commit();
        urls.loadHosts(game);
        // A saved value that does not parse is removed when loading.
        assertFalse(savedHosts.contains("base_url"));
    }
}
