/*
 * Base for the Robolectric tests that need a signed-in user and a running API server. Before each
 * test it writes the user's values into the app's preferences, sets the device's Android ID and
 * starts an ApiServer with the app's crypt key and IV. After each test it stops that server.
 * Subclasses call await so that Volley's replies reach the main looper.
 */
package com.qualevan.paydayloans;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import unnamed.ApiUrls;
import unnamed.PrefUtils;

/** A signed-in user's values, as the app saves them, and the server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ApiServer server;

    @Before
    public void signInAndStartServer() throws Exception {
        // commit writes synchronously, so the values are in place before the test body runs.
        app.getSharedPreferences(PrefUtils.PREFS_NAME, 0).edit()
                .putString(PrefUtils.KEY_BASE_URL, ApiUrls.BASE_URL)
                .putString(PrefUtils.KEY_USER_ID, "17")
                .putString(PrefUtils.KEY_UNIQUE_ID, "u-17")
                .putString(PrefUtils.KEY_REFERRAL, "ref-3")
                .putString(PrefUtils.KEY_IMEI, "356938035643809")
                .commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The server gets the same key and IV that MCrypt reads, so the fields it encrypts decrypt
        // in the app.
        server = new ApiServer(app.getString(R.string.crypt_key), app.getString(R.string.crypt_iv));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep make the ten seconds; the looper is idled before each
        // check, so a condition that already holds returns without sleeping.
        for (int i = 0; i < 200; i++) {
            // Idling runs the reply callbacks that Volley has posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
