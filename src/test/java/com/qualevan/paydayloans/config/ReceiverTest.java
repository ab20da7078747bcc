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

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReceiverTest extends AppTest {

    /** Another app's broadcast that a task is done, delivered by Android to the manifest's receiver. */
    private void taskDone(String key) throws InterruptedException {
        Intent intent = new Intent().setClassName(app, Receiver.class.getName());
        if (key != null) {
            intent.putExtra("key", key).putExtra("aid", "com.example.game").putExtra("dump", "opened");
        }
        app.sendBroadcast(intent);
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
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void repeatedTaskIsRefusedWithServersMessage() throws Exception {
        taskDone("open");
        await(() -> "Your Task Completed Successful!".equals(ShadowToast.getTextOfLatestToast()));
        taskDone("open");
        await(() -> "You Have Already Completed This Task".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noExtrasOrNoNetworkPostsNothing() throws Exception {
        taskDone(null);
        assertNull(ShadowToast.getTextOfLatestToast());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        taskDone("share");
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
