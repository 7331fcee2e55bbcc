package com.rennonix.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.example.GameActivity;
import com.rennonix.sdk.ApiUrls;
import com.rennonix.sdk.config.AppConfigHelper;
import com.rennonix.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts the stand-in server and the example's Activity, whose LoginManager the tests drive. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    AccountServer server;
    GameActivity game;
    LoginManager manager;

    @Before
    public void startGame() {
        server = new AccountServer(0);
        server.start();
        AppConfigHelper.get(RuntimeEnvironment.getApplication());
        ApiUrls.baseUrl = ApiUrls.backupUrl = "http://127.0.0.1:" + server.getPort() + "/";
        LoginManager.currentRole = null;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        manager = game.loginManager;
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Lets running requests and page changes finish. */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The shown view of this type in the SDK window whose text or hint matches (any, for null). */
    <T extends View> T find(Class<T> type, String text) {
        return find(manager.window.getWindow().getDecorView(), type, text);
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText()))
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void login(String name, String password) {
        manager.loginPage.usernameRow.input.setText(name);
        manager.loginPage.passwordRow.input.setText(password);
        manager.loginPage.loginButton.performClick();
    }

    void signOut() {
        manager.executeAction(manager.pendingAction);
        settle();
    }

    /** The login window is back on account login with an empty password row. */
    void assertAccountLogin() {
        assertEquals(1, manager.loginPage.type);
        assertEquals("", manager.loginPage.passwordRow.input.getText().toString());
    }

    /** Registers a new account on the stand-in through the login page and waits for its login. */
    void register(String name, String password) {
        int before = game.logins;
        manager.loginPage.registerButton.performClick();
        login(name, password);
        await(() -> game.logins > before);
    }
}
