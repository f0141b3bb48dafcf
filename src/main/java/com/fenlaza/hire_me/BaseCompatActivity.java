package com.fenlaza.hire_me;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlaza.hire_me.custom.CustomProgressDialog;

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
}
