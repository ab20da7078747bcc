/*
 * Sends task-done broadcasts to the manifest's Receiver and checks what the user sees: the success
 * toast, the server's refusal of a repeated task, a 500 ms vibration, and no toast at all when the
 * extras or the network are missing. One test replaces the HTTP server with one that serves TLS
 * using the certificate from the test resources, and saves an https base URL.
 */
package com.qualevan.paydayloans.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;

import com.qualevan.paydayloans.AppTest;
import com.qualevan.paydayloans.R;

import java.security.KeyStore;
import java.time.Duration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.ApiUrls;
import unnamed.PrefUtils;

public class ReceiverTest extends AppTest {

    /** Another app's broadcast that a task is done, delivered by Android to the manifest's receiver. */
    private void taskDone(String key) throws InterruptedException {
        // The explicit class name delivers the broadcast to Receiver alone, with no action needed.
        Intent intent = new Intent().setClassName(app, Receiver.class.getName());
        // A null key sends the broadcast with no extras at all.
        if (key != null) {
            intent.putExtra("key", key).putExtra("aid", "com.example.game").putExtra("dump", "opened");
        }
        app.sendBroadcast(intent);
        // Running a second of main-looper time, waiting, then idling again lets the receiver's
        // request start and a quick reply land; each test's await covers slower replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completedTaskIsReported() throws Exception {
        taskDone("install");
        await(() -> "Your Task Completed Successful!".equals(ShadowToast.getTextOfLatestToast()));
        // The new server stand-in does not know the app's "rendom": it answers "9" and the receiver sends again.
        assertTrue(ShadowToast.showedToast("Please Wait..."));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Robolectric's vibrator shadow records the last duration asked for.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void taskIsReportedOverHttpsToServerOfBundledCertificate() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/my_cert.p12"), "my_cert".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "my_cert".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers are given, so the defaults apply; this context only supplies the
        // server's own key and certificate.
        tls.init(keyManagers.getKeyManagers(), null, null);
        String httpsBase = ApiUrls.BASE_URL.replace("http:", "https:");
        // httpsBase keeps BASE_URL's host and port, so the setup's HTTP server is stopped to let
        // the TLS server take that address.
        server.stop();
        server = new ApiServer(app.getString(R.string.crypt_key), app.getString(R.string.crypt_iv), tls);
        // Only the saved base URL changes to https; ApiUrls.BASE_URL itself stays http.
        app.getSharedPreferences(PrefUtils.PREFS_NAME, 0).edit().putString(PrefUtils.KEY_BASE_URL, httpsBase).commit();
        taskDone("install");
        await(() -> "Your Task Completed Successful!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void repeatedTaskIsRefusedWithServersMessage() throws Exception {
        taskDone("open");
        await(() -> "Your Task Completed Successful!".equals(ShadowToast.getTextOfLatestToast()));
        // The same key a second time: the first report succeeded, and this one must end with the
        // server's refusal text.
        taskDone("open");
        await(() -> "You Have Already Completed This Task".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noExtrasOrNoNetworkPostsNothing() throws Exception {
        taskDone(null);
        // Without extras no toast appears at all, not even the progress message.
        assertNull(ShadowToast.getTextOfLatestToast());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline, and the broadcast that does
        // carry a key must still show no toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        taskDone("share");
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
