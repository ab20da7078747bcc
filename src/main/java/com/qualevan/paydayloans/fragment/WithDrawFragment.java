/*
 * Loads the signed-in user's withdrawal history into a list, once when the view is made and again
 * each time the pager shows the tab. Each load posts the user id, unique id and IMEI from
 * preferences and stores the reply's "rendom" header in SessionStore. It then fills the list on
 * status "1", asks again on "9" and clears the list on any other status.
 */
package com.qualevan.paydayloans.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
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
import unnamed.WithdrawAdapter;

public class WithDrawFragment extends Fragment {

    ListView withdrawList;
    /**
     * Once setEmptyView has been called, the ListView shows this view whenever its adapter is null
     * or empty.
     */
    View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        withdrawList = (ListView) view.findViewById(R.id.lvwithdraw);
        emptyView = view.findViewById(R.id.lbldata);
        loadWithdrawals();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager keeps this tab while the Paytm tab is shown: coming back to it shows new requests.
        if (isVisibleToUser && withdrawList != null) {
            loadWithdrawals();
        }
    }

    private void loadWithdrawals() {

        // With no network it only shows a toast and returns, leaving the list as it was.
        if (!NetworkUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String Url = ApiUrls.BASE_URL + ApiUrls.WITHDRAW_HISTORY;
        final Map<String, String> params = new HashMap<String, String>();

        params.put("user_id", PrefUtils.getString(getActivity(), PrefUtils.KEY_USER_ID, ""));
        params.put("unique_id", PrefUtils.getString(getActivity(), PrefUtils.KEY_UNIQUE_ID, ""));
        params.put("imei", "" + PrefUtils.getString(getActivity(), PrefUtils.KEY_IMEI, ""));

        JsonPostRequest jRequest = new JsonPostRequest(Request.Method.POST, Url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONObject dataObje = response.getJSONObject("data");
                    String status = dataObje.getString("status");
                    JSONObject headerObj = response.getJSONObject("headers");
                    // Stored before the status is acted on, so a "9" retry sends the new value.
                    SessionStore.setRandom(headerObj.getString("rendom"));

                    if (status.equals("1")) {
                        // The rows are the array at data.data in the reply, for example
                        // {"data":{"status":"1","data":[...]}}; the adapter receives that
                        // JSONArray as it is.
                        withdrawList.setAdapter(new WithdrawAdapter(getActivity(), dataObje.getJSONArray("data")));
                    } else if (status.equals("9")) {
                        // Returns before setEmptyView, which the reply to the new request then
                        // sets.
                        loadWithdrawals();
                        return;
                    } else {
                        // Any other status, such as "0", clears the old rows so the empty view
                        // shows.
                        withdrawList.setAdapter(null);
                    }
                    withdrawList.setEmptyView(emptyView);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the list and the empty view as they were; this screen
                // shows no progress dialog to close.
                Toast.makeText(getActivity(), "Fail Try Again...", Toast.LENGTH_LONG).show();
            }
        });

        jRequest.setShouldCache(false);
        requestQueue.add(jRequest);
    }
}
