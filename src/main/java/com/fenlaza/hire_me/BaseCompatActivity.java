package com.fenlaza.hire_me;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.utils.TripHistory;

public class BaseCompatActivity extends AppCompatActivity {

    private CustomProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        Controller.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Controller.activityPaused();
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.showDialog();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Back for the trip screens. */
    protected void backToMainScreen() {
        // When this is the only activity in its task, back opens the main screen in a fresh task
        // instead of leaving the app.
        if (isTaskRoot()) {
            Intent mainIntent = new Intent(this, MainScreenActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    protected void callFunctionality(final String phoneNumber, final TripHistory data) {
        // A null number shows a toast and opens nothing.
        if (phoneNumber == null) {
            Toast.makeText(this, Localizer.getLocalizerString("k_r7_s8_no_number"), Toast.LENGTH_SHORT).show();
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. If no app can handle it, nothing happens.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
