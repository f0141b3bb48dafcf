/*
 * Shows the fare policy page in a WebView. The page address is read from the app's settings under
 * "fare_policy_url", and the heading comes from the localized strings.
 */
package com.fenlaza.hire_me;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenlaza.hire_me.custom.BTextView;

public class FairPolicyActivity extends BaseCompatActivity {

	WebView mywebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_us);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		BTextView headingText = findViewById(R.id.textView14);
		headingText.setText(Localizer
				.getLocalizerString("k_s3_show_fare_policy"));
		// This flag needs API 23 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); 
		}
		mywebview = findViewById(R.id.webView1);
		WebSettings settings = mywebview.getSettings();
		// JavaScript is enabled so that script-driven parts of the policy page run.
		settings.setJavaScriptEnabled(true);
		Controller controler = (Controller) getApplication();
		String url = controler
				.getSettingsValueForKeyEmpty("fare_policy_url");

		mywebview.loadUrl(url);

		// In this layout the cancel button serves as the back button.
		ImageButton backButton = findViewById(R.id.recancel);
		backButton.setOnClickListener(view -> onBackPressed());
	}

}
