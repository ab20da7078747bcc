/*
 * Opens the ChatFragment screen through Robolectric against the running API server and checks what
 * it shows. The tests cover opening with no messages, sending a message even after a stale
 * "rendom", refusing an empty message, a failed request, no network, a server whose fields do not
 * decrypt, pushed support messages while shown and while paused, the back control and the ad
 * banner. Each test starts from AppTest's signed-in user and fresh server.
 */
package com.qualevan.paydayloans.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.qualevan.paydayloans.AppTest;
import com.qualevan.paydayloans.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.SessionStore;

public class ChatFragmentTest extends AppTest {

    /**
     * Kept so close() can take the screen through the rest of its lifecycle after each test.
     */
    private ActivityController<ChatFragment> controller;

    private ChatFragment open() {
        // setup runs create, start and resume, so the screen's first load is already under way
        // when this returns.
        controller = Robolectric.buildActivity(ChatFragment.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        // The local broadcast manager outlives the test: the screen lets go of it as Android closes it.
        controller.pause().stop().destroy();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String rowText(ListView list, int position) {
        // Builds a new row view for the position instead of reading a child on screen, so no
        // layout pass is needed.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.lblmsg)).getText().toString();
    }

    private static int rowColor(ListView list, int position) {
        // The background is a ColorDrawable because MessageAdapter sets a colour resource on each
        // row.
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    @Test
    public void opensWithNoMessages() throws Exception {
        open();
        awaitToast("No Message Found");
    }

    @Test
    public void sendsMessageAndReloadsEvenWithStaleRandom() throws Exception {
        ChatFragment chat = open();
        awaitToast("No Message Found");
        // The stale value goes out in the next request's "rendom" header; the send must still end
        // with the message sent and listed.
        SessionStore.setRandom("stale");
        chat.messageInput.setText("My withdrawal is late");
        chat.sendButton.performClick();
        awaitToast("Message Sent");
        // The input must be cleared once the message is sent.
        assertEquals("", chat.messageInput.getText().toString());
        // The list reloads after sending, so the new message becomes row 0 of an adapter that was
        // null until then.
        await(() -> chat.messageList.getAdapter() != null);
        assertEquals("My withdrawal is late", rowText(chat.messageList, 0));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatFragment chat = open();
        awaitToast("No Message Found");
        chat.sendButton.performClick();
        // Checked at once, with no await: an empty input is refused without any request.
        assertEquals(" Enter Your Problem ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestSaysSo() throws Exception {
        // Stopped before the screen opens, so its first load fails.
        server.stop();
        open();
        awaitToast("Fail Try Again...");
    }

    @Test
    public void noNetworkSaysSo() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ChatFragment chat = open();
        // No await is needed: the offline check shows its toast during setup.
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees only the toast from the send.
        ShadowToast.reset();
        chat.messageInput.setText("hello");
        chat.sendButton.performClick();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // A support message pushed while no list has loaded starts the list.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("NOTIFICATION_LOCAL_BROADCAST")
                .putExtra("message", "We are looking into it").putExtra("datetime", "2026-12-12 10:00:00"));
        // Local broadcasts are delivered through the main looper, so idling runs the screen's
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("We are looking into it", rowText(chat.messageList, 0));
    }

    @Test
    public void undecryptableListClosesProgress() throws Exception {
        server.stop();
        // The IV is passed as both key and IV, so the server encrypts with a key the app does not
        // hold and its fields fail to decrypt.
        server = new ApiServer(app.getString(R.string.crypt_iv), app.getString(R.string.crypt_iv));
        ChatFragment chat = open();
        awaitToast("No Message Found");
        chat.messageInput.setText("hello");
        chat.sendButton.performClick();
        awaitToast("Message Sent");
        // The dialog must close even when the reloaded list cannot be decrypted.
        await(() -> !chat.progressDialog.isShowing());
    }

    @Test
    public void pushedMessageAddsSupportRowWhileShown() throws Exception {
        ChatFragment chat = open();
        chat.messageInput.setText("Where is my credit?");
        chat.sendButton.performClick();
        awaitToast("Message Sent");
        // Only the user's own message is listed before the push.
        await(() -> chat.messageList.getCount() == 1);
        Intent push = new Intent("NOTIFICATION_LOCAL_BROADCAST")
                .putExtra("message", "Credited today").putExtra("datetime", "2026-12-12 10:00:00");
        LocalBroadcastManager.getInstance(chat).sendBroadcast(push);
        await(() -> chat.messageList.getCount() == 2);
        assertEquals("Credited today", rowText(chat.messageList, 1));
        // The pushed row is from support and the sent one is from the user, so their backgrounds
        // differ.
        assertNotEquals(rowColor(chat.messageList, 0), rowColor(chat.messageList, 1));

        // While paused, the screen must ignore the same push, and the count stays at 2.
        controller.pause();
        LocalBroadcastManager.getInstance(chat).sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chat.messageList.getCount());
        // Resumed so that close() can pause and stop it in the usual order.
        controller.resume();
    }

    @Test
    public void backControlFinishes() {
        ChatFragment chat = open();
        chat.findViewById(R.id.btnback).performClick();
        // The back control must finish the activity.
        assertTrue(chat.isFinishing());
    }

    @Test
    public void bannerSitsInAdsLayout() {
        ChatFragment chat = open();
        // The banner must be the first child of the ads layout.
        assertTrue(chat.adsLayout.getChildAt(0) instanceof AdView);
    }
}
