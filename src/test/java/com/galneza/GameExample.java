package com.galneza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galneza.common.InitListener;
import com.galneza.component.LoginAcivity;
import com.galneza.config.Constants;
import com.galneza.module.init.Initializer;
import com.galneza.stubs.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's part, run by the README's example command: starts the stand-in server with one account, points the
 * SDK at it, starts the SDK, opens the login screen, hands it the name and password as request 100's result, and
 * prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample implements InitListener {
    private String init;

    @Override
    public void onSuccess() {
        init = "success";
    }

    @Override
    public void onFailed(String message) {
        init = "failed: " + message;
    }

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer("example-key", 0).addAccount("player1", "secret123", null);
        Constants.gameId = 1001;
        Constants.signKey = "example-key";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.getSharedPreferences("sijiu_url", 0).edit().putString("base_url", "[\"" + server.host() + "\"]").commit();
        new Initializer(game, "example-device", this).start();
        SdkTest.await(() -> init != null);
        System.out.println("init: " + init);

        game.startActivityForResult(new Intent(game, LoginAcivity.class), 1);
        LoginAcivity login = Robolectric.buildActivity(LoginAcivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        login.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("userName", "player1").putExtra("password", "secret123"));
        SdkTest.await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        System.out.println(login.isFinishing() ? "token: " + shadowOf(login).getResultIntent().getStringExtra("token")
                : "login refused: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
