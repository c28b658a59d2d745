package com.drabetro.client;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.drabetro.client.config.APPConfig;
import com.drabetro.client.ui.login.LoginActivity;
import com.drabetro.client.utils.ThirdLoginManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Starts the app as the launcher does, with the server replacement from stubs/ on the port that
 * the app's server setting names, and waits on the main thread.
 */
public final class TestApp {
    private static boolean serverStarted;

    public static LoginActivity launch() throws Exception {
        if (!serverStarted) {
            AppServer.start(Uri.parse(APPConfig.getServerUrl(RuntimeEnvironment.getApplication())).getPort());
            serverStarted = true;
        }
        // the shared manager outlives a test's screen: each test starts with a fresh one
        ThirdLoginManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Runs the main thread until done holds, for at most five seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
