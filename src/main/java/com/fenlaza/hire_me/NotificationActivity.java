/*
 * Fetches the signed-in user's notifications from a remote endpoint and lists them. onCreate wires
 * the back button, then getNotification posts the user's API key and id while a progress dialog
 * shows. The callback closes the dialog, turns the JSON reply into NotificationResponse objects
 * and hands them to a NotificationAdapter on a vertical RecyclerView. setLocalizeData sets the
 * header text from Localizer.
 */
package com.fenlaza.hire_me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.fenlaza.hire_me.adaptor.NotificationAdapter;
import com.fenlaza.hire_me.adaptor.NotificationResponse;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    private ImageButton noti_Back;
    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    /**
     * Parsed notifications for the adapter; null until the first reply arrives, then replaced by a
     * new list on each successful callback.
     */
    ArrayList<NotificationResponse> notificationResponses;
    private CustomProgressDialog progressDialog;
    private Controller controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // The light status bar flag makes the status bar icons dark, to suit a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        recyclerView=(RecyclerView)findViewById(R.id.not_rec);
        noti_Back=(ImageButton)findViewById(R.id.noti_Back);
        // The cast throws ClassCastException unless the application object is a Controller.
        controller = (Controller) getApplicationContext();
        progressDialog = new CustomProgressDialog(this);
        noti_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });
        // Starts the request that fills the list; until its callback runs, the RecyclerView has no
        // adapter and shows nothing.
        getNotification();
        setLocalizeData();
    }

    private void setLocalizeData() {
        TextView titleNotification=(TextView)findViewById(R.id.textView14);
        titleNotification.setText(Localizer.getLocalizerString("k_r1_s11_notification"));
    }


    /**
     * Sends to_type fixed as "user", with api_key and to_id taken from the logged-in user held by
     * Controller.getInstance().
     */
    private void getNotification() {
        progressDialog.showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("to_type", "user");
        params.put("api_key", Controller.getInstance().getLoggedUser().getApiKey());
        params.put("to_id", Controller.getInstance().getLoggedUser().getUserId());
        WebService.excuteRequestWithNoAlert(this, params, "https://api.example/webservices/1.0.6/index.php/notificationapi/getnotification", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object jsonObjectResponse, boolean isSuccess, VolleyError error) {
                // Dismissed before the isSuccess check, so the dialog closes on failure as well as
                // success.
                progressDialog.dismiss();
                // The reply is parsed only when isSuccess is true; otherwise nothing is shown
                // and the list stays empty.
                if (isSuccess) {
                    try {
                        // A fresh list per reply keeps a repeated call from appending to earlier
                        // entries.
                        notificationResponses = new ArrayList<NotificationResponse>();
                        String response = jsonObjectResponse.toString();
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a status of "OK", compared ignoring case, leads to any items; any
                        // other status leaves the screen empty.
                        if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            // getString throws JSONException for any missing key, which aborts the
                            // whole loop; the adapter is set only after the loop. For example,
                            // with three items where the second lacks "url", none of the three is
                            // shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject notificationJson = jsonArray.getJSONObject(i);
                                NotificationResponse notification= new NotificationResponse();
                                notification.setId(notificationJson.getString("id"));
                                notification.setFrom_type(notificationJson.getString("from_type"));
                                notification.setTo_type(notificationJson.getString("to_type"));
                                notification.setFrom_id(notificationJson.getString("from_id"));
                                notification.setTo_id(notificationJson.getString("to_id"));
                                notification.setRef_type(notificationJson.getString("ref_type"));
                                notification.setRef_id(notificationJson.getString("ref_id"));
                                notification.setRef_status(notificationJson.getString("ref_status"));
                                notification.setTitle(notificationJson.getString("title"));
                                notification.setUrl(notificationJson.getString("url"));
                                notification.setMessage(notificationJson.getString("message"));
                                notification.setStatus(notificationJson.getString("status"));
                                notification.setCreated(notificationJson.getString("created"));
                                notificationResponses.add(notification);

                            }
                            LinearLayoutManager layoutManager = new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            // The adapter gets both the application context and this activity.
                            recyclerView.setAdapter(notificationAdapter = new NotificationAdapter(notificationResponses, getApplicationContext(),NotificationActivity.this));

                        }

                    } catch (JSONException e) {
                        // A parse error is only logged, and the list stays unset.
                        e.printStackTrace();
                    }

                }

            }
        });


    }
}
