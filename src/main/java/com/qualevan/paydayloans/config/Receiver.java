/*
 * When a broadcast with extras arrives, waits one second, checks connectivity and posts a
 * task-completion form to the server through Volley. The form joins identifiers and the base URL
 * stored in preferences, the extras key, aid and dump, and the device's Android ID. Every HTTPS
 * connection Volley opens goes through a custom HurlStack whose trust store holds one bundled
 * certificate and whose host check uses a fixed name. The server reply refreshes a shared random
 * value in SessionStore, then either vibrates and toasts, resends, or shows the server message.
 * onReceive must run first, since it sets every field sendTask and the TLS helpers read.
 */
package com.qualevan.paydayloans.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.JsonPostRequest;
import unnamed.NetworkUtils;
import unnamed.PrefUtils;
import unnamed.SessionStore;

public class Receiver extends BroadcastReceiver {

    /**
     * Saved in onReceive so sendTask, the response callback and createSocketFactory can reach
     * preferences, system services and resources later.
     */
    private Context context;
    /**
     * Copied from the extras; when one is missing it is null, and "" + null sends the text "null"
     * for task and appid.
     */
    private String key, appId, dump;
    /**
     * Rebuilt on every broadcast and handed to each new request queue.
     */
    HurlStack hurlStack;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // HTTPS connections get the pinned socket factory and the fixed-name verifier; if building
        // either throws, the exception is printed and the connection is returned with platform
        // defaults.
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

        Bundle bundle = intent.getExtras();
        // A broadcast without extras sends nothing.
        if (bundle != null) {

            key = bundle.getString("key");
            appId = bundle.getString("aid");
            dump = bundle.getString("dump");
            // The no-argument Handler binds to the calling thread's looper, so the runnable runs
            // on the receiver's thread after 1000 ms; an offline device drops the send with no
            // retry scheduled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isConnected(context)) {
                        sendTask();
                    }
                }
            }, 1000);


        }
    }

    public void sendTask() {
        // A fresh queue per call, built on the pinned HurlStack.
        RequestQueue requestQueue = Volley.newRequestQueue(context, hurlStack);

        // The Android ID is sent as imei1 next to the imei value held in preferences.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Stored base URL plus the completion path; an unset base leaves only the path.
        String Url = PrefUtils.getString(context, PrefUtils.KEY_BASE_URL, "") + ApiUrls.COMPLETE_TASK;
        final Map<String, String> params = new HashMap<String, String>();

        params.put("user_id", PrefUtils.getString(context, PrefUtils.KEY_USER_ID, ""));
        params.put("unique_id", PrefUtils.getString(context, PrefUtils.KEY_UNIQUE_ID, ""));
        params.put("task", "" + key);
        params.put("referral", "" + PrefUtils.getString(context, PrefUtils.KEY_REFERRAL, ""));
        params.put("appid", "" + appId);
        params.put("imei", "" + PrefUtils.getString(context, PrefUtils.KEY_IMEI, ""));
        params.put("imei1", android_id.toString());
        params.put("dump", dump);

        Log.i("response", "res-->" + params.toString());

        JsonPostRequest jRequest = new JsonPostRequest(Request.Method.POST, Url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.i("response", "res-->" + response.toString());
                    // Expected reply shape is data{status,message} plus headers{rendom}; any
                    // missing key throws JSONException, which is caught below, so the user sees
                    // nothing.
                    JSONObject dataObje = response.getJSONObject("data");
                    String status = dataObje.getString("status");
                    String message = dataObje.getString("message");
                    JSONObject headerObj = response.getJSONObject("headers");
                    String receivedRandom = headerObj.getString("rendom");
                    // Stored before branching, so every parsed reply, including ones that trigger
                    // a resend, refreshes the shared random value.
                    SessionStore.setRandom(receivedRandom);

                    if (status.equals("1")) {
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // Success feedback: a 500 ms vibration followed by a long toast.
                        v.vibrate(500);
                        Toast.makeText(context, "Your Task Completed Successful!", Toast.LENGTH_LONG).show();

                    }
                    else if (status.equals("9")) {
                        // Status "9" sends the same fields again at once on a new queue, and this
                        // repeats for as long as the server keeps answering "9".
                        Toast.makeText(context, "Please Wait...", Toast.LENGTH_LONG).show();
                        sendTask();
                    }
                    else {
                        // Any other status shows the server's own message text.
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors are only printed, with no user feedback.
                System.out.println("volley Error" + error.getMessage());

            }
        });

        // Initial timeout 0 ms, which HttpURLConnection treats as no time limit, and at most one
        // retry.
        jRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jRequest);

    }

    /**
     * Builds a TLS socket factory that trusts only the certificate in the bundled raw resource.
     * The resource is parsed as X.509 with the BC provider, stored under alias "ca" in an empty
     * BKS keystore, and used to initialise the platform's default TrustManagerFactory. The result
     * is wrapped and installed in a TLS SSLContext. The method runs for every HTTPS connection, so
     * the resource is read and parsed each time.
     */
    private SSLSocketFactory createSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509","BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        InputStream caInput = context.getResources().openRawResource(R.raw.my_cert);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = "BKS";

        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null initialises an empty keystore; setCertificateEntry throws
        // KeyStoreException on an unloaded one.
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
        // Null key managers mean no client certificate is offered; a null SecureRandom selects the
        // default source.
        context.init(null, wrappedTrustManagers, null);
        return context.getSocketFactory();


    }

    /**
     * The requested hostname argument is not consulted; the result depends only on whether the
     * session's certificate matches the fixed name given to the platform's default verifier.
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

    private TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        // The cast requires the factory's first trust manager to be an X509TrustManager, otherwise
        // ClassCastException is thrown.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        // A single wrapper that forwards all three calls unchanged to that trust manager.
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

}
