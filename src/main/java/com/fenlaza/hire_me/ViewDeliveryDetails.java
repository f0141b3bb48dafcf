/*
 * Shows the wallet layout with localized headings and a pull-to-refresh list of the logged-in
 * user's transactions, fetched one page at a time by a Volley POST. onCreate binds the views and
 * calls reSignIn, which attaches a new WalletAdapter and the list listener and then requests the
 * first page. The listener's refresh and load-more callbacks call callwebservice again with other
 * offsets and flags. The response and error listeners share the adapter, list view, progress
 * dialog and mOfffset, and the size of each page decides whether load-more stays enabled. The
 * add-money label opens AddMoneyActivity and closes this screen.
 */
package com.fenlaza.hire_me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.custom.view.XListView;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDeliveryDetails extends BaseCompatActivity {
    /**
     * Set to 0 whenever a first page or refresh arrives, and raised by the page limit after each
     * full page; with limit 10, two full pages leave it at 20.
     */
    private int mOfffset = 0;
    private CustomProgressDialog dialog;
    private TextView wallet_balance;
    /**
     * The application object cast to Controller; it supplies the logged-in user whose api key and
     * id go with each transaction request.
     */
    private Controller controller;
    private XListView listView;
    private WalletAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Asks the system to draw the status-bar icons in a dark tone, as for a light status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);
        TextView add_money = (TextView) findViewById(R.id.add_money);
        dialog = new CustomProgressDialog(this);
        wallet_balance = (TextView) findViewById(R.id.wallet_balance);
        controller = (Controller) getApplicationContext();
        ButterKnife.bind(this);
        // Installs a thread policy that permits every operation, but only on API level 9 and
        // above, where StrictMode exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        listView = (XListView) findViewById(R.id.listtransaction);

        // Both list gestures start enabled; onResponse turns load-more off later if a page comes
        // back short.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        setLocalizeData();
        reSignIn();
        // Opens AddMoneyActivity and finishes this activity, so this screen is no longer on the
        // back stack when that one closes.
        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewDeliveryDetails.this, AddMoneyActivity.class));
                finish();
            }
        });
    }

    private void setLocalizeData() {
        BTextView textView14 = (BTextView) findViewById(R.id.textView14);
        BTextView text = (BTextView) findViewById(R.id.text);
        BTextView text1 = (BTextView) findViewById(R.id.text1);
        textView14.setText(Localizer.getLocalizerString("k_1_s10_wallet"));
        text.setText(Localizer.getLocalizerString("k_2_s10_current_bal"));
        text1.setText(Localizer.getLocalizerString("k_3_s10_recents"));
    }

    /**
     * Attaches the pagination listener and a new, empty adapter. It then loads the first page only
     * if net_connection_check reports a connection; otherwise the list stays empty and the check
     * shows its toast.
     */
    private void reSignIn() {
        listView.setXListViewListener(xListViewListener);
        listView.setDivider(null);
        adapter = new WalletAdapter(this);
        listView.setAdapter(adapter);
        if (net_connection_check()) {
            callwebservice(adapter.getLastOffSet(), adapter.getDataLimit(), false, false);
        }
    }

    // refresh and load more data in list view
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A refresh always restarts at offset 0. isRefresh skips the progress dialog, and
            // because isLoadMore is false the response clears the adapter before adding the new
            // page.
            callwebservice(0, adapter.getDataLimit(), false, true);
        }

        @Override
        public void onLoadMore() {
            // Continues from the adapter's last offset. Because isLoadMore is true, the response
            // appends rows and ends the footer with stopLoadMore.
            callwebservice(adapter.getLastOffSet(), adapter.getDataLimit(), true, false);
        }
    };

    /**
     * Posts a request for one page of transactions. offset and limit become request parameters and
     * are captured by the listeners. isLoadMore chooses between appending and replacing, and which
     * list indicator to stop. The dialog appears only when both flags are false, which is the
     * initial load.
     */
    private void callwebservice(final int offset, final int limit, final boolean isLoadMore, final boolean isRefresh) {

        if (!isLoadMore && !isRefresh) {
            showProgressBar();
        }
        // constructs a request
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://api.rides.example/webservices/1.0.6/index.php/transusrapi/getusrtrans", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hidePDialog();
                if (response != null) {
                    ParseJson parser = new ParseJson(ViewDeliveryDetails.this);
                    // A first page or a refresh replaces the list: the offset and adapter are
                    // cleared, and load-more is turned back on in case an earlier short page
                    // disabled it.
                    if (!isLoadMore) {
                        mOfffset = 0;
                        adapter.clear();
                        listView.stopRefresh();
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.stopLoadMore();
                    }
                    ArrayList<TransactionList> transaction = parser.getTransactions(response);
                    // A full page means more rows may exist. With limit 10 and 10 rows returned,
                    // load-more stays on and mOfffset grows by 10; with 4 or 0 rows, load-more is
                    // switched off.
                    if (transaction.size() == limit) {
                        mOfffset = mOfffset + limit;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    adapter.addTransactions(transaction);
                } else {
                    // Reached only when Volley delivers a null body; shows the generic
                    // connection-failed text.
                    Toast.makeText(ViewDeliveryDetails.this, Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // For an initial load this calls stopRefresh as well, since only isLoadMore is
                // tested.
                if (!isLoadMore) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
                // No network gives a short toast. A server error shows the "message" field of the
                // JSON body, or the generic failure text when the body is not JSON or has no
                // message. Other error types, such as timeouts, only stop the indicator.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(ViewDeliveryDetails.this, Localizer.getLocalizerString("k_2_s16_internet_unavailable"), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    String errorStr = new String(error.networkResponse.data);
                    try {
                        JSONObject jsonObject = new JSONObject(errorStr);
                        String snackbarStr = jsonObject.getString("message");
                        Toast.makeText(ViewDeliveryDetails.this, snackbarStr, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ViewDeliveryDetails.this, Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so the user's key and id are
                // read from Controller when the request is sent, not when it is created.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("api_key", controller.getLoggedUser().getApiKey());
                params.put("user_id", controller.getLoggedUser().getUserId());
                params.put("limit", String.valueOf(limit));
                params.put("offset", String.valueOf(offset));
                return params;
            }
        };
        // Initial timeout of 500,000 ms (50 × 10,000), at most one retry, backoff multiplier 1.0.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50 * 10000,
                1,
                1.0f));
        // Adding request to volley request queue
        WebService.excuteRequest(this, jsonObjReq);
    }

    /**
     * Dismiss the progress dialog
     */
    private void hidePDialog() {
        dialog.dismiss();
    }

    /**
     * show progress bar
     */
    private void showProgressBar() {
        dialog.showDialog();
    }

    /**
     * Bound to the recancel view through ButterKnife; it acts like the back button.
     */
    @OnClick(R.id.recancel)
    public void onCancel(View view) {
        onBackPressed();
    }

    /**
     * Returns whether ConnectionManager reports a connection. When it does not, it also shows the
     * no-mobile-network toast at the top of the screen, moved 70 pixels down.
     */
    public boolean net_connection_check() {
        boolean connection;

        ConnectionManager connectionManager = new ConnectionManager(this);
        if (connectionManager.isConnectingToInternet()) {
            connection = true;
        } else {
            connection = false;
            Toast toast = Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_39_s4_no_mob_net"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }
        return connection;
    }
}
