/*
 * Shows the user's wallet: it reloads the profile through Controller, displays the
 * currency-formatted, signed balance, and lists transactions one page at a time through a Volley
 * POST. reSignIn runs on every onResume and on pull-to-refresh. After a successful profile fetch
 * it stores the parsed user, colours the balance, attaches a new WalletAdapter and requests the
 * first page. Load-more calls callwebservice directly with the adapter's last offset. The
 * listeners share the adapter, list view, progress dialog and mOfffset, and page size decides
 * whether load-more stays on. Add money opens AddMoneyActivity and keeps this screen open.
 */
package com.fenlaza.hire_me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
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
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.custom.view.XListView;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseCompatActivity {
    /**
     * Set to 0 whenever a first page or refresh arrives, and raised by the page limit after each
     * full page; with limit 10, two full pages leave it at 20.
     */
    private int mOfffset = 0;
    private CustomProgressDialog dialog;
    private TextView wallet_balance;
    /**
     * The application object cast to Controller; it fetches the profile, holds the logged-in user
     * and formats amounts.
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
        add_money.setText(Localizer.getLocalizerString("k_4_s10_add_money"));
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


        // This activity is not finished, so returning from AddMoneyActivity runs onResume and
        // reloads both the balance and the list.
        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, AddMoneyActivity.class));
            }
        });
        setLocalizeData();
    }

    /**
     * The profile and list load here rather than in onCreate, so the balance is fetched again each
     * time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reSignIn();
    }

    private void setLocalizeData() {
        TextView text = (TextView) findViewById(R.id.text);
        TextView text1 = (TextView) findViewById(R.id.text1);
        TextView textView14 = (TextView) findViewById(R.id.textView14);
        text.setText(Localizer.getLocalizerString("k_2_s10_current_bal"));
        text1.setText(Localizer.getLocalizerString("k_3_s10_recents"));
        textView14.setText(Localizer.getLocalizerString("k_1_s10_wallet"));
    }

    /**
     * Shows the dialog, then asks Controller for the profile; the callback gets the JSON object, a
     * success flag and an error message. On success, the parsed user replaces the logged-in user
     * before anything reads it, so the balance and the later request parameters use the new data.
     */
    private void reSignIn() {
        dialog.showDialog();
        controller.getUserProfile((obj, status, errorMsg) -> {
            dialog.dismiss();
            if (status) {
                DriverInfo info = DriverInfo.parse(obj.toString());
                // When parsing gives null, the balance update and the list reload are both
                // skipped.
                if (info != null) {
                    controller.setLoggedUser(info);
                    // negative balances are shown as the absolute amount with a "-" prefix
                    float flo_bal = Float.parseFloat(controller.getLoggedUser().getU_wallet());
                    try {
                        // A wallet value of "-12.5" is passed as 12.5 with the "-" prefix; "8"
                        // goes to the two-argument formatter unchanged.
                        if (flo_bal < 0.0f) {
                            wallet_balance.setText(controller.formatAmountWithCurrencyUnit((-1.0f) * flo_bal, controller.getLoggedUser().getCity_id(),"-"));
                        } else {
                            wallet_balance.setText(controller.formatAmmountWithCurrencyUnit(flo_bal, controller.getLoggedUser().getCity_id()));
                        }
                    } catch (Exception e) {
                        Log.e("WalletAdapter", "getView: " + e.getMessage(), e);
                        wallet_balance.setText(controller.formatAmmountWithCurrencyUnit(flo_bal, controller.getLoggedUser().getCity_id()));
                    }

                    // Zero and positive balances are shown in green (rgb 34, 139, 34); negative
                    // ones use colorPrimary.
                    if (flo_bal >= 0.0d) {
                        wallet_balance.setTextColor(Color.rgb(34, 139, 34));
                    } else {
                        wallet_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    // A new adapter is created on each profile reload, so the list always restarts
                    // empty and the first page is requested from offset 0.
                    listView.setXListViewListener(xListViewListener);
                    listView.setDivider(null);
                    adapter = new WalletAdapter(this);
                    listView.setAdapter(adapter);
                    // Runs only when connected; otherwise net_connection_check shows its toast and
                    // the list stays empty.
                    if (net_connection_check()) {
                        callwebservice(0, adapter.getDataLimit(), false, false);
                    }
                }
            } else {
                // If the profile fetch fails, the refresh indicator is stopped, and the generic
                // internet-error toast appears only when no error message came back.
                dialog.dismiss();
                listView.stopRefresh();
                if (errorMsg == null)
                    Toast.makeText(this, Localizer.getLocalizerString("k_28_s2_internet_error"), Toast.LENGTH_LONG).show();
            }
        });
    }

    // refresh and load more data in list view
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A refresh repeats the whole profile reload, so the balance is updated together with
            // the first page.
            reSignIn();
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
     * are captured by the listeners. isLoadMore chooses between appending and replacing. reSignIn
     * calls this with both flags false, even during a pull-to-refresh, so the dialog is shown in
     * that case too.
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
                    ParseJson parser = new ParseJson(WalletActivity.this);
                    // A first page replaces the list: the offset and adapter are cleared, and
                    // load-more is turned back on in case an earlier short page disabled it.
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
                    Toast.makeText(WalletActivity.this, Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // For a first-page load this calls stopRefresh as well, since only isLoadMore is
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
                    Toast.makeText(WalletActivity.this, Localizer.getLocalizerString("k_2_s16_internet_unavailable"), Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    String errorStr = new String(error.networkResponse.data);
                    try {
                        JSONObject jsonObject = new JSONObject(errorStr);
                        String snackbarStr = jsonObject.getString("message");
                        Toast.makeText(WalletActivity.this, snackbarStr, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(WalletActivity.this, Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so the key and id come from the
                // user stored by the latest profile reload.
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
