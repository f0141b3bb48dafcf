/*
 * Lets a user set a new password, with the user id and API key taken from intent extras. Spaces
 * are removed from both fields as they are typed. On save both fields are validated and the new
 * password is posted to the profile-update service. Success clears the task and opens the sign-in
 * screen; failure shows an error toast. The save button stays disabled from the tap until
 * validation fails or the reply arrives.
 */
package com.fenlaza.hire_me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.service.SignInSignUpMainActivity;
import com.fenlaza.hire_me.utils.Validations;

import java.util.HashMap;
import java.util.Map;

public class UpdatePassword extends AppCompatActivity {

    @BindView(R.id.edit_new_password)
    EditText edit_new_password;
    @BindView(R.id.edit_confirm_password)
    EditText edit_confirm_password;
    private CustomProgressDialog progressDialog;
    private Controller controller;
    /**
     * Empty unless the intent carries the extras; they are sent to the server as they stand.
     */
    String user_id="",apiKey="";
    BTextView edit_bt_save;
    TextView  textView14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // Asks for a light status bar so its icons are drawn dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        progressDialog = new CustomProgressDialog(this);
        // Must come before the watchers below, because it fills the two password fields they use.
        ButterKnife.bind(this);
        edit_bt_save=(BTextView)findViewById(R.id.edit_bt_save);
        textView14=(TextView)findViewById(R.id.textView14);
        controller=(Controller)getApplication();
        if(getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
        }
        if(getIntent().hasExtra("api_key")) {
            apiKey = getIntent().getStringExtra("api_key");
        }
        edit_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // setText re-enters this watcher, but the second pass finds no space, so it stops
                // there; typing "ab c" becomes "abc" with the cursor moved to position 3.
                String check = s.toString();
                if (check.length() > 0)
                    if (check.contains(" ")) {
                        edit_new_password.setError(Localizer.getLocalizerString("k_7_s1_psd_space_nt_allowed"));
                        String result = check.replaceAll(" ", "");
                        edit_new_password.setText(result);
                        edit_new_password.setSelection(result.length());
                    }
            }
        });

        edit_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same space stripping as the new-password field, including the single re-entry
                // caused by setText.
                String check = s.toString();
                if (check.length() > 0)
                    if (check.contains(" ")) {
                        edit_confirm_password.setError(Localizer.getLocalizerString("k_7_s1_psd_space_nt_allowed"));
                        String result = check.replaceAll(" ", "");
                        edit_confirm_password.setText(result);
                        edit_confirm_password.setSelection(result.length());
                    }
            }
        });
        // All visible labels and hints come from the localizer, not from the layout.
        textView14.setText(Localizer.getLocalizerString("k_19_s6_update_password"));
        edit_bt_save.setText(Localizer.getLocalizerString("k_34_s6_save"));
        edit_new_password.setHint(Localizer.getLocalizerString("k_21_s6_new_password"));
        edit_confirm_password.setHint(Localizer.getLocalizerString("k_14_s2_confirm_password_hint"));

    }

    @OnClick(R.id.recancel)
    public void onCancel(View view) {
        onBackPressed();
    }

    @OnClick(R.id.edit_bt_save)
    public void saveProfile(View view) {
        // Disabled first so that a second tap cannot start another request; re-enabled when
        // validation fails or when the reply arrives.
        edit_bt_save.setEnabled(false);

        if(Validations.isValidateUpdatePassword(this, edit_new_password,edit_confirm_password))
            updateProfile();
        else
            edit_bt_save.setEnabled(true);
    }

    private void updateProfile() {

        progressDialog.showDialog();
       Map<String, String> params = new HashMap<>();
         params.put("api_key", apiKey);
       // Only the new password is sent; the confirm field is used only by the validation step.
       params.put("u_password",edit_new_password.getText().toString());
        params.put("user_id" , user_id);
        // Sent as "0".
        params.put("is_send_email" ,String.valueOf(0));

                WebService.excuteRequest(this, params, "https://api.rides.example/webservices/1.0.6/index.php/userapi/updateuserprofile?", new WebService.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                        // Runs for both outcomes, so the dialog is always dismissed and the button
                        // is always usable again.
                        progressDialog.dismiss();
                        edit_bt_save.setEnabled(true);
                        if (isSuccess) {
                            final Intent intent = new Intent(UpdatePassword.this, SignInSignUpMainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so the sign-in
                            // screen becomes the root and Back cannot return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                            // Uses the application context because this activity has just been
                            // finished.
                            Toast.makeText(getApplication(), Localizer.getLocalizerString("k_r35_s1_updated_success"), Toast.LENGTH_LONG).show();

                        }
                        else {
                            // Every failure shows the same internet-error message, whatever the
                            // cause.
                            Toast.makeText(UpdatePassword.this, Localizer.getLocalizerString("k_28_s2_internet_error"), Toast.LENGTH_LONG).show();

                        }
                    }

                });
    }
}
