/*
 * Fills a form from the logged user and shows the password fields only while the switch is on. On
 * save, it validates and then posts the trimmed names and e-mail, plus the old and new passwords
 * when the switch is on, to the profile-update endpoint. A successful reply replaces the cached
 * user and closes the screen. A failure shows the server's message when the error body carries
 * one. onCancel and saveProfile take a View, the signature android:onClick handlers use.
 */
package com.fenlaza.hire_me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.Validations;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the logged user and saves changed names, e-mail and (with the switch on) password.
 */
public class EditProfileActivity extends BaseCompatActivity {

    Switch editSwitch;
    EditText firstName;
    EditText lastName;
    TextView email;
    TextView mobile;
    TextView mobile_title;
    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;
    RatingBar ratingBar1;
    EditText edit_email;
    LinearLayout cahnegPasswordLayout;

    private Controller controller;
    /**
     * Blocks a second save while a request is in flight; the callback clears it.
     */
    private boolean isCalling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        controller = (Controller) getApplication();

        firstName.setHint(Localizer.getLocalizerString("k_1_s2_fname"));
        lastName.setHint(Localizer.getLocalizerString("k_3_s2_lname"));
        edit_email.setHint(Localizer.getLocalizerString("k_6_s3_email_address"));
        mobile_title.setText(Localizer.getLocalizerString("k_2_s1_mobile_number_hint"));
        editSwitch.setText(Localizer.getLocalizerString("k_19_s6_update_password"));
        oldPassword.setHint(Localizer.getLocalizerString("k_11_s2_password"));
        newPassword.setHint(Localizer.getLocalizerString("k_21_s6_new_password"));
        confirmPassword.setHint(Localizer.getLocalizerString("k_13_s2_confirm_password"));
        ((TextView) findViewById(R.id.edit_bt_save)).setText(Localizer.getLocalizerString("k_34_s6_save"));

        DriverInfo user = controller.getLoggedUser();
        firstName.setText(user.getUFname());
        lastName.setText(user.getULname());
        email.setText(user.getUEmail());
        edit_email.setText(user.getUEmail());
        // The number is shown with "+" and its country code. It is read-only here and is not sent
        // on save.
        mobile.setText("+" + user.getC_code() + " " + user.getUPhone());

        // The password section follows the switch; its fields are sent only while the switch is
        // on.
        editSwitch.setOnCheckedChangeListener((button, checked) ->
                cahnegPasswordLayout.setVisibility(checked ? View.VISIBLE : View.GONE));
    }

    public void onCancel(View view) {
        finish();
    }

    public void saveProfile(View view) {
        // Validation is given the login type and switch state along with the fields. A false
        // result, or a request already in flight, sends nothing.
        if (isCalling || !Validations.isVaildateEditProfile(this, firstName, lastName, edit_email, oldPassword, newPassword,
                confirmPassword, controller.pref.getLoginType(), editSwitch.isChecked())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("u_fname", firstName.getText().toString().trim());
        params.put("u_lname", lastName.getText().toString().trim());
        params.put("u_email", edit_email.getText().toString().trim());
        if (editSwitch.isChecked()) {
            // Passwords are sent as typed, unlike the trimmed names and e-mail, so surrounding
            // spaces count.
            params.put("u_password", newPassword.getText().toString());
            params.put("old_password", oldPassword.getText().toString());
        }
        isCalling = true;
        showProgress();
        WebService.excuteRequest(this, params, "https://api.example/webservices/1.0.6/index.php/userapi/updateuserprofile?", (response, isSuccess, error) -> {
            isCalling = false;
            hideProgress();
            if (isSuccess) {
                // A success reply that does not parse to a user leaves the screen open and shows
                // no message.
                DriverInfo user = DriverInfo.parse(response.toString());
                if (user != null) {
                    controller.setLoggedUser(user);
                    Toast.makeText(getApplication(), Localizer.getLocalizerString("k_r35_s1_updated_success"), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                String message = Localizer.getLocalizerString("k_28_s2_internet_error");
                if (error != null && error.networkResponse != null) {
                    try {
                        // The error body is read as JSON and its "message" shown; a body that is
                        // not JSON or lacks the key keeps the connection error text.
                        message = new JSONObject(new String(error.networkResponse.data)).getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Uses the activity as the context, since the screen stays open on failure.
                Toast.makeText(EditProfileActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
