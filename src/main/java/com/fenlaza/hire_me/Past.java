/*
 * Lists the signed-in user's finished and cancelled trips in a list with pull-to-refresh and
 * load-more. A refresh clears the adapter and asks for the first page; load-more asks for the next
 * page with the offset set to the rows already held and appends the result. Each reply stops the
 * pull gesture, parses the trips, turns load-more off once the adapter reports no more rows, and
 * toggles the empty-state text. The cancel view finishes the host activity.
 */
package com.fenlaza.hire_me;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.custom.view.XListView;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.ride.adapter.CustomRiderAdapter;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Past extends Fragment {

    /**
     * The log tag takes TripHistoryActivity's name, not this class's.
     */
    private static final String TAG = TripHistoryActivity.class.getSimpleName();
    private Controller controller;
    private CustomRiderAdapter adapter;
    private XListView listView;
    private TextView tv_no_item;
    private CustomProgressDialog dialog;

    //whenever trip data in background hit and result data automatically load
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            callwebservice(false);
        }

        @Override
        public void onLoadMore() {
            if (adapter.getHasMore()) {
                callwebservice(true);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.past_trips, container, false);
        dialog = new CustomProgressDialog(getActivity());
        if (getActivity() != null) {
            // controller is set only when the fragment is attached, and later calls rely on it.
            controller = (Controller) getActivity().getApplication();
            ButterKnife.bind(this, view);
        }
        // permitAll lifts StrictMode's thread checks for this thread, so disk or network work on
        // the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setLocalizeData(view);
        listView = (XListView) view.findViewById(R.id.listhistory);
        tv_no_item = (TextView) view.findViewById(R.id.tv_no_items);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(xListViewListener);

        listView.setDivider(null);

        adapter = new CustomRiderAdapter(getActivity());
        // Categories come from the category reply cached in preferences and are given to the
        // adapter before any rows load.
        adapter.setCategories(new ParseJson(getActivity()).getCatgory(controller.pref.getCatagoryResponce()));
        listView.setAdapter(adapter);

        // The first load runs only when connected; otherwise a toast shows and the list stays
        // empty until the user pulls to refresh.
        if (net_connection_check()) {
            callwebservice(false);
        }

        return view;
    }

    private void setLocalizeData(View view) {
        TextView tv_no_item, textView14;

        tv_no_item = (TextView) view.findViewById(R.id.tv_no_items);
        textView14 = (TextView) view.findViewById(R.id.textView14);

        tv_no_item.setText(Localizer.getLocalizerString("k_r17_s10_no_trips_avail"));
        textView14.setText(Localizer.getLocalizerString("k_6_s4_a1_your_rides"));

    }

    @OnClick(R.id.recancel)
    public void cancel(View v) {
        onBackPressed();
    }


    /**
     * loadmore false clears the adapter and shows the dialog; true keeps existing rows and relies
     * on the list's own footer.
     */
    private void callwebservice(boolean loadmore) {
        if (!loadmore) {
            showProgressBar();
            adapter.clear();
        }

        Map<String, String> map = new HashMap<>();
        map.put("api_key", controller.getLoggedUser().getApiKey());
        map.put("user_id", controller.getLoggedUser().getUserId());
        map.put("is_request", "0");
        // Only trips in these finished or cancelled states are requested; is_request "0" is sent
        // as given.
        map.put("statuses", "completed,paid_cancel,paid,cancel,p_cancel_drop,p_cancel_pickup,expired");
        map.put("limit", String.valueOf(adapter.getDataLimit()));
        // Offset is the adapter's row count at call time, e.g. with a limit of 10 and 20 rows
        // held, load-more asks for offset 20.
        map.put("offset", String.valueOf(adapter.getCount()));

        WebService.excuteRequestWithNoAlert(getActivity(), map, "https://rides.example/webservices/1.0.6/index.php/tripapi/gettrips?",
                new WebService.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object response, boolean isSucess, VolleyError error) {
                        // Hidden on every reply, including load-more calls where it was never
                        // shown.
                        hidePDialog();
                        // The user left the screen before the reply: there is nothing to show it on.
                        if (getActivity() == null) return;
                        //stop the refresh and load more after receiving the result
                        if (!loadmore) {
                            // A refresh turns load-more back on, undoing the disable applied when
                            // an earlier page reported no more rows.
                            listView.stopRefresh();
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.stopLoadMore();
                        }
                        // On failure the list stays empty, so addHistory is passed no rows and the
                        // count is unchanged.
                        ArrayList<TripHistory> list = new ArrayList<>();
                        if (isSucess) {
                            list = new ParseJson(getActivity()).getTripHistory(response.toString(),
                                    controller.getLoggedUser().getUserId());

                        } else {
                            if (error instanceof NoConnectionError) {
                                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                // A ServerError body is shown only if it parses as JSON with a
                                // "message"; other errors such as timeouts show no toast.
                                String errorString = new String(error.networkResponse.data);
                                try {
                                    JSONObject jsonObject = new JSONObject(errorString);
                                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        adapter.addHistory(list);

                        // Once the adapter reports no more rows, load-more stays off until the
                        // next refresh.
                        if (!adapter.getHasMore()) {
                            listView.setPullLoadEnable(false);
                        }

                        //nothing found after having api response
                        if (adapter.getCount() != 0) {
                            // The empty-state text depends on the adapter's total count, so a
                            // failed load-more keeps the existing rows and hides the text.
                            tv_no_item.setVisibility(View.GONE);
                        } else {
                            tv_no_item.setVisibility(View.VISIBLE);
                        }
                    }

                });
    }

    private void hidePDialog() {
        dialog.dismiss();
    }

    private void showProgressBar() {
        dialog.showDialog();
    }

    public void onBackPressed() {
        handelBack();
    }

    public void handelBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    //validating the internet connection is on or off
    public boolean net_connection_check() {
        // Returns the connection state and, when offline, shows the failure toast near the top of
        // the screen, offset 70 pixels.
        ConnectionManager manager = new ConnectionManager(getActivity());
        boolean result = manager.isConnectingToInternet();

        if (!result) {
            Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }
        return result;
    }
}
