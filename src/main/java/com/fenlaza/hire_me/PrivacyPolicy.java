/*
 * Shows the privacy policy screen: a localized heading, a WebView with JavaScript enabled that
 * loads the page address stored in the application's settings under "enable_pp", and a close
 * button that ends the activity.
 */
package com.fenlaza.hire_me;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenlaza.hire_me.custom.BTextView;

public class PrivacyPolicy extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);


        BTextView heading = (BTextView) findViewById(R.id.textView14);
        heading.setText(Localizer.getLocalizerString("k_r2_s3_privacy_policy"));
        // The light status bar flag exists only from API 23 (M), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        final WebView view = (WebView) findViewById(R.id.webView1);
        view.getSettings().setJavaScriptEnabled(true);
        Controller controller = (Controller) getApplication();
        // The address is read from the application's settings on every creation, not from the
        // layout, so changing that setting changes the page shown.
        String url = controller.getSettingsValueForKeyEmpty("enable_pp");
        view.loadUrl(url);

        ImageButton reset = (ImageButton) findViewById(R.id.recancel);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
