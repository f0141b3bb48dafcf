/*
 * Lists the logged-in user's upcoming trips in a pull-to-refresh, load-more list, fetching them a
 * page at a time by POST from the trips web service. onCreateView builds the list and adapter and,
 * if the network check passes, requests the first page behind a progress dialog. The list's
 * listener asks again from offset 0 on refresh and from the adapter's last offset on load-more.
 * Each reply clears the adapter unless it is a load-more, appends the parsed trips, turns
 * load-more off when a page is short, and shows or hides the empty-state text. The host context
 * must implement ClickListenerCallback, which onAttach checks before onCreateView hands it to the
 * adapter.
 */
package com.fenlaza.hire_me;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.custom.view.XListView;
import com.fenlaza.hire_me.grepixutils.VolleySingleton;
import com.fenlaza.hire_me.ride.adapter.CustomRiderAdapter;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Upcoming extends Fragment {


    /**
     * Set in onAttach, which runs before onCreateView, so the adapter is built with this callback
     * already assigned.
     */
    private ClickListenerCallback mCallback;
    private Controller controller;
    /**
     * Created only when an activity and application are present; showProgressBar and hidePDialog
     * dereference it directly.
     */
    private CustomProgressDialog dialog;

    private XListView listView;
    private CustomRiderAdapter adapter;
    private TextView tv_no_item;
    /**
     * Reset to 0 on every non-load-more reply and advanced by the limit on each full page; the
     * requests themselves take their offset from the adapter, not from this field.
     */
    private int mOfffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.upcoming_layout, container, false);

        // Dialog, controller and view bindings are set only when the fragment is attached to an
        // activity that has an application.
        if (getActivity() != null && getActivity().getApplication() != null) {
            dialog = new CustomProgressDialog(getActivity());
            controller = (Controller) getActivity().getApplication();
            ButterKnife.bind(this, view);
        }
        // permitAll switches off every StrictMode thread check for the current thread from here
        // on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        listView = (XListView) view.findViewById(R.id.listupcoming);
        tv_no_item = (TextView) view.findViewById(R.id.tv_no_items);
        // Both gestures start enabled; load-more is switched off later when a reply returns fewer
        // trips than the limit.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(xListViewListener);
        listView.setDivider(null);

        adapter = new CustomRiderAdapter(getActivity(), true, mCallback);
        // Categories are parsed from the category response kept in the app preferences and given
        // to the adapter before it is attached to the list.
        adapter.setCategories(new ParseJson(getActivity()).getCatgory(controller.pref.getCatagoryResponce()));
        listView.setAdapter(adapter);
        // When offline, net_connection_check shows its own toast and nothing is requested, so the
        // list stays empty until the user pulls to refresh.
        if (net_connection_check()) {
            // First load: neither load-more nor refresh, so callwebservice shows the blocking
            // progress dialog.
            callwebservice(adapter.getLastOffSet(), adapter.getDataLimit(), false, false);
        }

        setLocalizeData(view);
        return view;

    }

    private void setLocalizeData(View view) {
        TextView noTrips=(TextView)view.findViewById(R.id.tv_no_items);
        // Sets the same tv_no_items view that tv_no_item holds, to its localized text.
        noTrips.setText(Localizer.getLocalizerString("k_r17_s10_no_trips_avail"));
    }

    /**
     * Wired through Upcoming_ViewBinding; cancelling closes the host activity.
     */
    @OnClick(R.id.recancel)
    public void cancel(View view) {
        handelBack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, at attach time, with a
            // message naming the context.
            mCallback = (ClickListenerCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ClickListenerCallback");
        }
    }
    /**
     * Implemented by the host activity and handed to the adapter, which reports cancel and
     * contact-driver actions for a trip through it.
     */
    public interface ClickListenerCallback {

        public void onCancelTrip(TripHistory tripHistory);

        public void onContactDriver(TripHistory tripHistory);

    }

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts at offset 0 with isRefresh set, so no dialog is shown and the reply
            // replaces the whole list.
            callwebservice(0, adapter.getDataLimit(), false, true);
        }

        @Override
        public void onLoadMore() {
            // Load-more continues from the adapter's last offset, and its reply is appended to the
            // list.
            callwebservice(adapter.getLastOffSet(), adapter.getDataLimit(), true, false);
        }
    };

    /*
       * calling web service for upcoming ride history
       */
    private void callwebservice(final int offset, final int limit, final boolean isLoadMore, final boolean isRefresh) {

        // Only the first load shows the dialog; pull gestures rely on the list's own indicators.
        if (!isLoadMore && !isRefresh)
            showProgressBar();

        StringRequest tripsRequest = new StringRequest(
                Request.Method.POST,
                "https://api.rides.example/webservices/1.0.6/index.php/tripapi/getusertrips?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Called on every reply, including refresh and load-more replies where the dialog
                // was never shown.
                hidePDialog();
                if (response != null) {
                    Log.e("tripHIstory", "" + response);
                    ParseJson parseJson = new ParseJson(getActivity());
                    // Any reply that is not a load-more replaces the list: the adapter is cleared,
                    // the refresh indicator stops and load-more is enabled again.
                    if (!isLoadMore) {
                        mOfffset = 0;
                        adapter.clear();
                        listView.stopRefresh();
                        listView.setPullLoadEnable(true);

                    } else {
                        listView.stopLoadMore();
                    }

                    ArrayList<TripHistory> tripHistory = parseJson.getUpcomingTripHistory(response,controller.getLoggedUser().getUserId());

                    // With a limit of 10, a reply of 10 trips keeps load-more on and moves
                    // mOfffset from 0 to 10; a reply of 7 means the end was reached, so load-more
                    // is switched off.
                    if (tripHistory.size() == limit) {
                        mOfffset += limit;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    adapter.addHistory(tripHistory);

                    // The empty-state text depends on the adapter's total after the append, not on
                    // the size of this page.
                    if (adapter.getCount() != 0) {

                        tv_no_item.setVisibility(View.GONE);
                    } else {
                        tv_no_item.setVisibility(View.VISIBLE);
                    }

                } else
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_LONG).show();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // The user left the screen before the reply: there is nothing to show it on.
                if (getActivity() == null) return;
                // Stops whichever indicator this request started, so the list does not stay in a
                // loading state after a failure.
                if (!isLoadMore) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
                // Only no-connection and server errors produce a message; any other error just
                // stops the indicators.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {

                    // The server's error body is parsed as JSON and its "message" field is shown;
                    // a body that is not JSON only prints a stack trace.
                    String responseBody = new String(error.networkResponse.data);
                    try {
                        JSONObject jObj = new JSONObject(responseBody);
                        Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", controller.getLoggedUser().
                        getApiKey());
                params.put("user_id", controller.getLoggedUser().getUserId());
                // Comma-separated statuses that make up the upcoming list.
                params.put("trip_status", "request,assigned,arrive,begin,accept");
                params.put("limit", String.valueOf(limit));
                params.put("offset", String.valueOf(offset));
                return params;
            }
        };
        // 500000 ms timeout, one retry, and a backoff multiplier of 1, so the retry gets the same
        // timeout.
        tripsRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1));

        // The request is queued on the shared Volley queue only while the fragment is attached to
        // an activity.
        if (getActivity() != null) {
            VolleySingleton.getInstance().addToRequestQueue(tripsRequest);
        }

    }

    private void hidePDialog() {
        dialog.dismiss();

    }

    private void showProgressBar() {
        dialog.showDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Not an override; the host activity has to call it for back presses to reach the fragment.
     */
    public void onBackPressed() {
        handelBack();
    }

    public void handelBack() {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Returns the ConnectionManager's answer; when offline it also shows a toast near the top,
     * offset 70 px, using the application context from FacebookSdk.
     */
    public boolean net_connection_check() {
        ConnectionManager cmManager = new ConnectionManager(getActivity());
        boolean checknetwork = cmManager.isConnectingToInternet();
        if (checknetwork == false) {

            Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }
        return checknetwork;
    }

}
