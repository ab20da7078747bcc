/*
 * Activity screen that lists messages fetched from the server, lets the user post new ones and
 * appends messages delivered by an in-process broadcast. onCreate wires the views, a
 * pinned-certificate HurlStack, a banner ad and an interstitial that is shown as soon as it loads,
 * then fetches messages if the device is online. sendMessage posts the input text and on success
 * clears it and calls loadMessages, which decrypts each row's fields with MCrypt and rebuilds the
 * list adapter. The messages list is shared: each load replaces it, and MessageReceiver appends to
 * it while registered between onResume and onPause. The progressDialog field is reassigned by
 * every request, and callbacks dismiss whichever dialog it holds at that moment.
 */
package com.qualevan.paydayloans.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.qualevan.paydayloans.AppUtils.HomeCustomEditText;
import com.qualevan.paydayloans.MCrypt;
import com.qualevan.paydayloans.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.JsonPostRequest;
import unnamed.MessageAdapter;
import unnamed.NetworkUtils;
import unnamed.PrefUtils;
import unnamed.SessionStore;

public class ChatFragment extends AppCompatActivity {


    HomeCustomEditText messageInput;
    ListView messageList;
    Button sendButton;
    ProgressDialog progressDialog;
    /**
     * Rows keyed msg, user and datetime, read by MessageAdapter.
     */
    ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
    /**
     * Created in onCreate, which runs before onResume registers it.
     */
    MessageReceiver messageReceiver;
    RelativeLayout chatLayout, adsLayout;
    /**
     * Every request queue in this screen is built on this stack, so all HTTPS traffic uses the
     * pinned certificate.
     */
    HurlStack hurlStack;
    private InterstitialAd interstitialAd;
    /**
     * Used only to decrypt fields of loaded rows; broadcast rows are stored as received.
     */
    MCrypt crypt;
    private AdView adView;

    @Override
    public void onResume() {
        super.onResume();

        // LocalBroadcastManager delivers only within this process; a broadcast sent while the
        // screen is paused never reaches this list.
        IntentFilter filter = new IntentFilter("NOTIFICATION_LOCAL_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_chat);
        messageList = (ListView) findViewById(R.id.lvMessage);
        messageInput = (HomeCustomEditText) findViewById(R.id.editText1);
        sendButton = (Button) findViewById(R.id.button1);
        crypt = new MCrypt(this);
        chatLayout = (RelativeLayout) findViewById(R.id.rl2);
        // Setting a listener marks the layout clickable, so it consumes taps instead of passing
        // them to views behind it.
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        adsLayout = (RelativeLayout) findViewById(R.id.rlads);
        // Same wrapping as the broadcast receiver's stack: the pinned socket factory and
        // fixed-name verifier, falling back to defaults if building them throws.
        this.hurlStack = new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                if (connection instanceof HttpsURLConnection) {
                    try {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(createSocketFactory());
                        ((HttpsURLConnection) connection).setHostnameVerifier(createHostnameVerifier());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return connection;

            }
        };

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        // Ad unit id comes from preferences and is an empty string when none was stored.
        String addmobBannerkey = PrefUtils.getString(this, PrefUtils.KEY_BANNER_AD_UNIT, "");
        adView.setAdUnitId(addmobBannerkey);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adsLayout.addView(adView);


        String addmobInterstitialkey = PrefUtils.getString(this, PrefUtils.KEY_INTERSTITIAL_AD_UNIT, "");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(addmobInterstitialkey);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Only onAdLoaded acts, showing the interstitial at once, so each creation of this
        // activity loads and shows a new one.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
            }


        });

        messageReceiver = new MessageReceiver();

        // Offline at creation means a toast and an empty list until a later load succeeds.
        if (NetworkUtils.isConnected(this)) {

            loadMessages();

        } else {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String problem = messageInput.getText().toString();
                // Only an empty field is rejected; whitespace-only text counts as non-empty and is
                // sent.
                if (problem.equals("") || problem.length() == 0) {

                    Toast.makeText(ChatFragment.this, " Enter Your Problem ", Toast.LENGTH_LONG).show();

                } else {
                    if (problem.length() > 0) {
                        if (NetworkUtils.isConnected(ChatFragment.this)) {

                            sendMessage();

                        } else {
                            Toast.makeText(ChatFragment.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                }


            }
        });

    }

    /**
     * Shows a modal dialog that cannot be dismissed by back or outside taps, then posts the stored
     * user ids, imei and current input text. Only the response or error callback dismisses the
     * dialog.
     */
    private void sendMessage() {

        progressDialog = new ProgressDialog(ChatFragment.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this, hurlStack);
        // Uses the compiled-in base URL constant, whereas the broadcast receiver reads its base
        // from preferences.
        String Url = ApiUrls.BASE_URL + ApiUrls.SEND_MESSAGE;
        final Map<String, String> params = new HashMap<String, String>();

        params.put("user_id", PrefUtils.getString(this, PrefUtils.KEY_USER_ID, ""));
        params.put("unique_id", PrefUtils.getString(this, PrefUtils.KEY_UNIQUE_ID, ""));
        params.put("msg", "" + messageInput.getText().toString());
        params.put("imei", "" + PrefUtils.getString(this, PrefUtils.KEY_IMEI, ""));

        JsonPostRequest jRequest = new JsonPostRequest(Request.Method.POST, Url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONObject dataObje = response.getJSONObject("data");
                    String status = dataObje.getString("status");
                    String message = dataObje.getString("message");
                    JSONObject headerObj = response.getJSONObject("headers");
                    String receivedRandom = headerObj.getString("rendom");
                    // Stored before branching, so every parsed reply refreshes the shared random
                    // value.
                    SessionStore.setRandom(receivedRandom);

                    if (status.equals("1")) {

                        // On success the input is cleared before reloading, so a later resend does
                        // not repeat this text.
                        messageInput.setText("");
                        Toast.makeText(ChatFragment.this, "Message Sent", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        // Opens its own dialog and refetches the whole list to show the new
                        // message.
                        loadMessages();

                    } else if (status.equals("3")) {
                        progressDialog.dismiss();

                        // Status "3" shows the server's message and keeps the input text for
                        // editing.
                        Toast.makeText(ChatFragment.this, message, Toast.LENGTH_SHORT).show();

                    } else if (status.equals("9")) {
                        progressDialog.dismiss();
                        // Status "9" resends immediately, reading the input field again since it
                        // was not cleared.
                        sendMessage();

                    } else {
                        progressDialog.dismiss();

                        Toast.makeText(ChatFragment.this, "Message Not Sent", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    // A malformed reply only closes the dialog; no toast is shown.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("Volley", "Error");
            }
        });

        // 5000 ms per attempt with Volley's default retry count and backoff multiplier.
        jRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jRequest);

    }

    /**
     * Fetches every message for the stored user with a blocking dialog and no custom retry policy.
     * On status "1" it builds a fresh row list from the decrypted fields and installs a new
     * adapter; status "9" refetches while online, and other statuses only toast.
     */
    private void loadMessages() {

        RequestQueue requestQueue = Volley.newRequestQueue(this, hurlStack);
        String Url = ApiUrls.BASE_URL + ApiUrls.GET_MESSAGES;
        progressDialog = new ProgressDialog(ChatFragment.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();

        final Map<String, String> params = new HashMap<String, String>();

        params.put("user_id", PrefUtils.getString(this, PrefUtils.KEY_USER_ID, ""));
        params.put("unique_id", PrefUtils.getString(this, PrefUtils.KEY_UNIQUE_ID, ""));
        params.put("imei", "" + PrefUtils.getString(this, PrefUtils.KEY_IMEI, ""));

        JsonPostRequest jRequest = new JsonPostRequest(Request.Method.POST, Url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Replaced before parsing, so rows appended by MessageReceiver earlier are
                // discarded here.
                messages = new ArrayList<HashMap<String, String>>();
                try {

                    JSONObject dataObje = response.getJSONObject("data");
                    String status = dataObje.getString("status");
                    JSONObject headerObj = response.getJSONObject("headers");
                    String receivedRandom = headerObj.getString("rendom");
                    SessionStore.setRandom(receivedRandom);

                    if (status.equals("1")) {

                        // Rows sit in an array under data.data, nested inside the data object that
                        // holds status.
                        JSONArray response_array1 = dataObje.getJSONArray("data");

                        for (int i = 0; i < response_array1.length(); i++) {

                            JSONObject obj = response_array1.getJSONObject(i);

                            HashMap<String, String> hmap = new HashMap<String, String>();

                            // Each field is decrypted and turned into a String with the platform
                            // default charset; an exception from decrypt falls to the generic
                            // catch below, which abandons the whole list.
                            hmap.put("msg", new String(crypt.decrypt(obj.getString("msg"))));
                            hmap.put("user", new String(crypt.decrypt(obj.getString("user"))));
                            hmap.put("datetime", new String(crypt.decrypt(obj.getString("datetime"))));


                            messages.add(hmap);
                        }
                        progressDialog.dismiss();
                        messageList.setAdapter(new MessageAdapter(ChatFragment.this, messages));
                        // Scrolls toward the end so the newest row is visible.
                        messageList.smoothScrollToPosition(messages.size());
                        // The label view is shown when a successful load returns an empty array.
                        messageList.setEmptyView(findViewById(R.id.lbldata));

                    }

                    else if (status.equals("9")) {

                        progressDialog.dismiss();
                        // Status "9" refetches only while online; otherwise it shows a toast and
                        // stops.
                        if (NetworkUtils.isConnected(ChatFragment.this)) {
                            loadMessages();
                        } else {

                            Toast.makeText(ChatFragment.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else {
                        progressDialog.dismiss();

                        // Any other status is treated as having no messages.
                        Toast.makeText(ChatFragment.this, "No Message Found", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                } catch (Exception e) {
                    // Catches decryption and other runtime failures; the dialog closes without a
                    // toast.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ChatFragment.this, "Fail Try Again...", Toast.LENGTH_LONG).show();
            }
        });

        // Bypasses Volley's response cache so every load asks the server.
        jRequest.setShouldCache(false);
        requestQueue.add(jRequest);


    }

    public void onclick_back(View view) {
        // Ends this activity, returning to the screen beneath it in the back stack.
        finish();
    }

    /**
     * Same construction as the broadcast receiver's factory: the bundled raw certificate is placed
     * alone in an empty BKS keystore behind the default TrustManagerFactory and a TLS SSLContext.
     * It runs once per HTTPS connection.
     */
    private SSLSocketFactory createSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509","BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        InputStream caInput = getResources().openRawResource(R.raw.my_cert);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = "BKS";

        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Wrap it in your own class.
        final TrustManager[] wrappedTrustManagers = wrapTrustManagers(tmf.getTrustManagers());

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, wrappedTrustManagers, null);
        return context.getSocketFactory();
    }

    /**
     * The requested hostname is not consulted; the default verifier checks the session against the
     * fixed name only.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Checks the session against the host name of the bundled certificate
                return HttpsURLConnection.getDefaultHostnameVerifier()
                        .verify("selfsigned.cloudwaysapps.com", session);
            }
        };
    }

    /**
     * Wraps the first trust manager, which must be an X509TrustManager for the cast to succeed, in
     * one delegate that forwards every call unchanged.
     */
    private TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        originalTrustManager.checkClientTrusted(certs, authType);
                    }

                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }

    /**
     * Handles the in-process broadcast by appending a row with user "0" and the message and
     * datetime extras as received, without decryption. It then installs a new adapter over the
     * shared list and scrolls toward its end. It runs only while registered, between onResume and
     * onPause.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("message");
            String date = intent.getStringExtra("datetime");

            HashMap<String, String> hmap = new HashMap<String, String>();

            hmap.put("msg", message);
            // Rows from this broadcast always carry user "0", regardless of the intent's contents.
            hmap.put("user", "0");
            hmap.put("datetime", date);
            messages.add(hmap);


            messageList.setAdapter(new MessageAdapter(ChatFragment.this, messages));
            messageList.smoothScrollToPosition(messages.size());

        }
    }

}
