/*
 * Shows the page linked from one notification. onCreate reads the NotificationResponse serialized
 * into the launching intent under "notificationResponse", sets a localized header and loads that
 * notification's url into a WebView with JavaScript enabled. The back button finishes the
 * activity.
 */
package com.fenlaza.hire_me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlaza.hire_me.adaptor.NotificationResponse;

public class NotificationDetails extends AppCompatActivity {
    private ImageButton noti_detail_Back;
    private TextView title_not;
    private WebView not_details;
    private String title;
    private NotificationResponse notificationResponse;
    private  String  url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The intent must carry this extra: if it is absent, getSerializableExtra returns null and
        // getUrl throws NullPointerException.
        notificationResponse=(NotificationResponse)getIntent().getSerializableExtra("notificationResponse");
        url=notificationResponse.getUrl();
        title_not=(TextView)findViewById(R.id.title_not);
        not_details=(WebView)findViewById(R.id.not_details);
        noti_detail_Back=(ImageButton)findViewById(R.id.noti_detail_Back);

        title_not.setText(Localizer.getLocalizerString("k_15_s4_a1_notifications"));

        noti_detail_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        not_details.getSettings().setLoadsImagesAutomatically(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        not_details.setWebViewClient(new WebViewClient());
        not_details.getSettings().setJavaScriptEnabled(true);
        not_details.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Called after all settings, so they apply to the first page loaded.
        not_details.loadUrl(url);

    }
}
