/*
 * Shows a form for a Paytm mobile number and an amount. When both are filled in and a network is
 * up, it posts them with the signed-in user's ids to the withdraw request endpoint on a Volley
 * queue, while a progress dialog that cannot be cancelled blocks the screen. The reply's data
 * object carries a status and a message, and its headers carry a new "rendom" that SessionStore
 * keeps for the next request. A status of "9" sends the same request again; any other status shows
 * the server's message.
 */
package com.qualevan.paydayloans.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.qualevan.paydayloans.AppUtils.HomeCustomButton;
import com.qualevan.paydayloans.AppUtils.HomeCustomEditText;
import com.qualevan.paydayloans.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.JsonPostRequest;
import unnamed.NetworkUtils;
import unnamed.PrefUtils;
import unnamed.SessionStore;

public class PaytmFragment extends Fragment {

    HomeCustomEditText mobileInput, amountInput;
    HomeCustomButton submitButton;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paytm, container, false);
        mobileInput = (HomeCustomEditText) view.findViewById(R.id.edtmobile);
        amountInput = (HomeCustomEditText) view.findViewById(R.id.edtamount);
        submitButton = (HomeCustomButton) view.findViewById(R.id.btnsubmit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Only empty fields are refused; the number and amount are sent as typed, with no
                // check of format or range.
                if (mobileInput.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), " Enter Paytm Mobile Number ", Toast.LENGTH_LONG).show();
                } else if (amountInput.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), " Enter Amount ", Toast.LENGTH_LONG).show();
                } else if (NetworkUtils.isConnected(getActivity())) {
                    sendRequest();
                } else {
                    Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void sendRequest() {

        // Each call makes and shows its own dialog; both listeners dismiss it, so every way the
        // request can end closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();

        // Each request gets a new Volley queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String Url = ApiUrls.BASE_URL + ApiUrls.WITHDRAW_REQUEST;
        final Map<String, String> params = new HashMap<String, String>();

        // A value missing from the preferences is sent as an empty string rather than left out.
        params.put("user_id", PrefUtils.getString(getActivity(), PrefUtils.KEY_USER_ID, ""));
        params.put("unique_id", PrefUtils.getString(getActivity(), PrefUtils.KEY_UNIQUE_ID, ""));
        params.put("imei", "" + PrefUtils.getString(getActivity(), PrefUtils.KEY_IMEI, ""));
        params.put("mobile", mobileInput.getText().toString());
        params.put("amount", amountInput.getText().toString());

        JsonPostRequest jRequest = new JsonPostRequest(Request.Method.POST, Url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Dismissed before parsing, so a malformed reply still frees the screen; a "9"
                // retry then shows a new dialog.
                progressDialog.dismiss();
                try {

                    JSONObject dataObje = response.getJSONObject("data");
                    String status = dataObje.getString("status");
                    String message = dataObje.getString("message");
                    JSONObject headerObj = response.getJSONObject("headers");
                    // The new "rendom" must be stored before any retry, because JsonPostRequest
                    // puts SessionStore's value into the next request's header.
                    SessionStore.setRandom(headerObj.getString("rendom"));

                    // Status "9" repeats the whole request, with a new dialog and queue and the
                    // form values as they are at that moment.
                    if (status.equals("9")) {
                        sendRequest();
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply without data, status, message, headers or rendom ends here, with the
                    // dialog already gone and nothing shown to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Fail Try Again...", Toast.LENGTH_LONG).show();
            }
        });

        // Caching is off, so each request goes to the server instead of being answered from a
        // cached reply.
        jRequest.setShouldCache(false);
        requestQueue.add(jRequest);
    }
}
