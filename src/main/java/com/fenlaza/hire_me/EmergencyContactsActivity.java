/*
 * Lets the user enter up to three emergency contacts, each made of a name, a mobile number and a
 * country code, and saves them to the user's profile on the server. Each slot can be typed in or
 * filled from the phone's contacts, which needs the READ_CONTACTS permission. Fields are first
 * filled from the logged-in user's stored values. On update, validateField checks the slots,
 * callSOSApi packs each slot as "mobile|name|countryCode", and UpdateEmergency posts them and
 * stores the returned profile. When opened with isFirstTime, the screen hides its back button and
 * ignores back presses, so the user can only leave by saving.
 */
package com.fenlaza.hire_me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.hbb20.CountryCodePicker;
import com.fenlaza.hire_me.utils.DriverInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class EmergencyContactsActivity extends BaseCompatActivity {
    protected static final String TAG = "EmergencyContactsActivity";

    /**
     * A separate request code per slot lets onActivityResult know which pair of name and mobile
     * fields to fill from the picked contact.
     */
    private static final int PICK_CONTACT_1 = 121;
    private static final int PICK_CONTACT_2 = 122;
    private static final int PICK_CONTACT_3 = 123;
    /**
     * Matched in onRequestPermissionsResult to tell this permission request apart from any others.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 126;

    private TextView titleText;
    private ImageView imgContact1, imgContact2, imgContact3;
    private TextView tvContact1, tvContact2, tvContact3;
    private EditText etName1, etName2, etName3;
    private EditText etMobile1, etMobile2, etMobile3;
    private Button updateBtn;
    private CountryCodePicker ccpMobile1, ccpMobile2, ccpMobile3;

    private Controller controller;
    private DriverInfo userInfo;
    private ImageButton backBtn;

    /**
     * isFirst and isThird record which slot's picker was tapped, so the same picker can reopen
     * once the permission is granted; neither set means slot 2.
     */
    private boolean isFirst;
    private boolean isThird;
    boolean isCallingSOS = false;
    /**
     * True only when the caller passes the "isFirstTime" extra; it controls the back button's
     * visibility and onBackPressed.
     */
    private boolean isFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);
        controller = (Controller) getApplication();
        // May be null; setUserInfo checks for that before reading any stored contact.
        userInfo = controller.getLoggedUser();

        if (getIntent().hasExtra("isFirstTime")) {
            isFirstTime = getIntent().getBooleanExtra("isFirstTime", false);
        }

        backBtn = findViewById(R.id.settg_back);

        // On a first-time visit the back button is hidden and onBackPressed does nothing, so the
        // user cannot leave without saving.
        if (!isFirstTime) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(view -> onBackPressed());
        } else {
            backBtn.setVisibility(View.GONE);
        }

        titleText = findViewById(R.id.textView14);
        imgContact1 = findViewById(R.id.imgContact1);
        imgContact2 = findViewById(R.id.imgContact2);
        imgContact3 = findViewById(R.id.imgContact3);
        tvContact1 = findViewById(R.id.tvContact1);
        tvContact2 = findViewById(R.id.tvContact2);
        tvContact3 = findViewById(R.id.tvContact3);
        etName1 = findViewById(R.id.etName1);
        etName2 = findViewById(R.id.etName2);
        etName3 = findViewById(R.id.etName3);
        etMobile1 = findViewById(R.id.etMobile1);
        etMobile2 = findViewById(R.id.etMobile2);
        etMobile3 = findViewById(R.id.etMobile3);

        ccpMobile1 = findViewById(R.id.ccpMobile1);
        ccpMobile2 = findViewById(R.id.ccpMobile2);
        ccpMobile3 = findViewById(R.id.ccpMobile3);

        updateBtn = findViewById(R.id.settg_bt_update_contact);

        imgContact1.setOnClickListener(view -> {
            // Slot 1 leaves isThird unchanged; onRequestPermissionsResult checks isFirst before
            // isThird, so the stale value has no effect.
            isFirst = true;
            if (ActivityCompat.checkSelfPermission(EmergencyContactsActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT_1);
            } else {
                // Without the permission the picker is not opened. The grant callback reopens it,
                // so the user does not have to tap again.
                askPermission();
            }
        });

        imgContact2.setOnClickListener(view -> {
            isFirst = false;
            isThird = false;
            if (ActivityCompat.checkSelfPermission(EmergencyContactsActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT_2);
            } else {
                askPermission();
            }
        });

        imgContact3.setOnClickListener(view -> {
            isFirst = false;
            isThird = true;
            if (ActivityCompat.checkSelfPermission(EmergencyContactsActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT_3);
            } else {
                askPermission();
            }
        });

        updateBtn.setOnClickListener(view -> {
            callSOSApi();
        });

        titleText.setText(Localizer.getLocalizerString("k_s40_contacts_title"));
        updateBtn.setText(Localizer.getLocalizerString("k_s40_update"));
        etName1.setHint(Localizer.getLocalizerString("k_s40_emrg_c_name"));
        etName2.setHint(Localizer.getLocalizerString("k_s40_emrg_c_name"));
        etName3.setHint(Localizer.getLocalizerString("k_s40_emrg_c_name"));
        etMobile1.setHint(Localizer.getLocalizerString("k_2_s1_mobile_number_hint"));
        etMobile2.setHint(Localizer.getLocalizerString("k_2_s1_mobile_number_hint"));
        etMobile3.setHint(Localizer.getLocalizerString("k_2_s1_mobile_number_hint"));

        String contactText = Localizer.getLocalizerString("k_11_s3_a1_contact");

        // Makes sure the slot number is separated from the label: "Contact" becomes "Contact " and
        // then "Contact 1". A label that already contains a space anywhere gets no extra space.
        if (!contactText.contains(" ")) {
            contactText += " ";
        }

        tvContact1.setText(String.format("%s1", contactText));
        tvContact2.setText(String.format("%s2", contactText));
        tvContact3.setText(String.format("%s3", contactText));

        // Runs last, so stored contacts replace nothing the user has entered yet, only the hints
        // set above.
        setUserInfo();
    }

    private void callSOSApi() {
        // Nothing is sent unless every filled slot passes validation; validateField has already
        // shown a toast and moved focus on failure.
        if (validateField()) {


            // Each slot is sent as "mobile|name|countryCode", for example "5551234|Name|1", the
            // same format setUserInfo splits apart. Slots 2 and 3 are passed as null when their
            // mobile field is empty, and UpdateEmergency sends a blank value for them.
            UpdateEmergency(
                    etMobile1.getText().toString().trim() + "|" +
                            etName1.getText().toString().trim() + "|" +
                            ccpMobile1.getSelectedCountryCode(),
                    etMobile2.getText().toString().trim().length() > 0 ? etMobile2.getText().toString().trim() + "|" +
                            etName2.getText().toString().trim() + "|" + ccpMobile2.getSelectedCountryCode() : null,
                    etMobile3.getText().toString().trim().length() > 0 ? etMobile3.getText().toString().trim() + "|" +
                            etName3.getText().toString().trim() + "|" + ccpMobile3.getSelectedCountryCode() : null
            );


        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // check whether the result is ok
        if (resultCode == RESULT_OK) {
            // Check for the request code, we might be usign multiple startActivityforResult
            switch (reqCode) {
                case PICK_CONTACT_1:
                case PICK_CONTACT_2:
                case PICK_CONTACT_3:
                    // Queries the picked contact's own URI. The cursor holds that one contact's
                    // row from the contacts table, with its id, name and phone flag.
                    Cursor contactCursor = managedQuery(data.getData(), null,
                            null, null, null);
                    // If the contact row cannot be read, neither name nor number is filled.
                    if (contactCursor.moveToFirst()) {
                        String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = contactCursor.getString(contactCursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is read as a string; only "1" triggers the phone
                        // lookup, so a contact without a number fills only the name.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Looks up the phone rows of the picked contact by its id and uses the
                            // first row returned; other numbers of the same contact are ignored.
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                    null, null);
                            phones.moveToFirst();
                            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                            if (phoneNumber != null) {
                                // Keeps only digits and '+', so "+1 (555) 123-4567" becomes
                                // "+15551234567".
                                phoneNumber = phoneNumber.replaceAll("[^0-9+]", "");
                            }

                            switch (reqCode) {
                                case PICK_CONTACT_1: {
                                    etMobile1.setText(phoneNumber);
                                    break;
                                }
                                case PICK_CONTACT_2: {
                                    etMobile2.setText(phoneNumber);
                                    break;
                                }
                                case PICK_CONTACT_3: {
                                    etMobile3.setText(phoneNumber);
                                    break;
                                }
                            }
                        }
                        // The name is filled whether or not a phone number was found.
                        switch (reqCode) {
                            case PICK_CONTACT_1: {
                                etName1.setText(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                                break;
                            }
                            case PICK_CONTACT_2: {
                                etName2.setText(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                                break;
                            }
                            case PICK_CONTACT_3: {
                                etName3.setText(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                                break;
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Checks the slots in order and stops at the first problem: it shows a toast, focuses the
     * field at fault and returns false. Slot 1 is required. Slots 2 and 3 are checked only when
     * their name or mobile field has text.
     */
    private boolean validateField() {
        String mobile1 = etMobile1.getText().toString().trim();
        String mobile2 = etMobile2.getText().toString().trim();
        String mobile3 = etMobile3.getText().toString().trim();
        String name1 = etName1.getText().toString().trim();
        String name2 = etName2.getText().toString().trim();
        String name3 = etName3.getText().toString().trim();
        // The pattern has to match the whole string, so a mobile may contain digits only, with no
        // '+' or spaces.
        Pattern numberPattern = Pattern.compile("\\d+");

        // For slot 1 an entirely empty entry gets a "contact required" message; a missing name
        // alone gets the name message.
        if (name1.isEmpty() && mobile1.isEmpty()) {
            Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_1_s26_contct_req"), Toast.LENGTH_LONG).show();
            etName1.requestFocus();
            return false;
        } else if (name1.isEmpty()) {
            Toast.makeText(EmergencyContactsActivity.this, Localizer.getLocalizerString("k_22_s40_co_pass_name"), Toast.LENGTH_SHORT).show();
            etName1.requestFocus();
            return false;
        } else {
            // A country code of 0 means none is selected. For slot 1 this is checked before the
            // mobile number itself.
            if (ccpMobile1.getSelectedCountryCodeAsInt() == 0) {
                Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_10_s1_plz_sel_country_code"), Toast.LENGTH_LONG).show();
                etMobile1.requestFocus();
                return false;
            }

            if (mobile1.isEmpty()) {
                Toast.makeText(EmergencyContactsActivity.this, Localizer.getLocalizerString("k_r6_s2_enter_mob_no"), Toast.LENGTH_SHORT).show();
                etMobile1.requestFocus();
                return false;
            } else if (mobile1.length() < Integer.parseInt(controller.getConstantsValueForKey("min_phone_length")) || mobile1.length() > Integer.parseInt(controller.getConstantsValueForKey("max_phone_length")) || !numberPattern.matcher(mobile1).matches()) {
                Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_21_s2_plz_enter_valid_mobile_number"), Toast.LENGTH_LONG).show();
                etMobile1.requestFocus();
                return false;
            }
        }

        // A slot is skipped only when both its name and mobile are empty; filling either one makes
        // the whole slot required.
        if (!(name2.isEmpty() && mobile2.isEmpty())) {

            if (mobile2.isEmpty()) {
                Toast.makeText(EmergencyContactsActivity.this, Localizer.getLocalizerString("k_r6_s2_enter_mob_no"), Toast.LENGTH_SHORT).show();
                etMobile2.requestFocus();
                return false;
            } else

                if (ccpMobile2.getSelectedCountryCodeAsInt() == 0) {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_10_s1_plz_sel_country_code"), Toast.LENGTH_LONG).show();
                    etMobile2.requestFocus();
                    return false;
                }

            // Reached only when mobile2 is not empty and a country code is selected, because both
            // checks above return early.
            if (mobile2.length() < Integer.parseInt(controller.getConstantsValueForKey("min_phone_length")) || mobile2.length() > Integer.parseInt(controller.getConstantsValueForKey("max_phone_length")) || !numberPattern.matcher(mobile2).matches()) {
                Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_21_s2_plz_enter_valid_mobile_number"), Toast.LENGTH_LONG).show();
                etMobile2.requestFocus();
                return false;
            }

            // For the optional slots the name is checked last, after the number, which is the
            // reverse of slot 1's order.
            if (name2.isEmpty()) {
                Toast.makeText(EmergencyContactsActivity.this, Localizer.getLocalizerString("k_22_s40_co_pass_name"), Toast.LENGTH_SHORT).show();
                etName2.requestFocus();
                return false;
            }
        }

        // Slot 3 follows the same rules and order as slot 2.
        if (!(name3.isEmpty() && mobile3.isEmpty())) {

            if (mobile3.isEmpty()) {
                Toast.makeText(EmergencyContactsActivity.this, Localizer.getLocalizerString("k_r6_s2_enter_mob_no"), Toast.LENGTH_SHORT).show();
                etMobile3.requestFocus();
                return false;
            } else

                if (ccpMobile3.getSelectedCountryCodeAsInt() == 0) {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_10_s1_plz_sel_country_code"), Toast.LENGTH_LONG).show();
                    etMobile3.requestFocus();
                    return false;
                }

            if (mobile3.length() < Integer.parseInt(controller.getConstantsValueForKey("min_phone_length")) || mobile3.length() > Integer.parseInt(controller.getConstantsValueForKey("max_phone_length")) || !numberPattern.matcher(mobile3).matches()) {
                Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_21_s2_plz_enter_valid_mobile_number"), Toast.LENGTH_LONG).show();
                etMobile3.requestFocus();
                return false;
            }

            if (name3.isEmpty()) {
                Toast.makeText(EmergencyContactsActivity.this, Localizer.getLocalizerString("k_22_s40_co_pass_name"), Toast.LENGTH_SHORT).show();
                etName3.requestFocus();
                return false;
            }
        }
        // True means slot 1 is complete and each of slots 2 and 3 is either complete or entirely
        // empty.
        return true;
    }

    private void askPermission() {
        ActivityCompat.requestPermissions(EmergencyContactsActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied or dismissed request leaves grantResults empty or not granted, and nothing more
        // happens.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Replays the tap on the slot that asked for the permission, so its picker opens with
            // the permission now held.
            if (isFirst)
                imgContact1.performClick();
            else if (isThird)
                imgContact3.performClick();
            else
                imgContact2.performClick();

        }
    }

    /**
     * Fills the three slots from the stored profile. A stored value that is null or the literal
     * text "null" leaves its slot untouched.
     */
    private void setUserInfo() {
        if (userInfo != null) {
            if (userInfo.getEmergency_contact_1() != null && !userInfo.getEmergency_contact_1().equalsIgnoreCase("null")) {
                // split takes a regular expression, so the pipe is escaped. "5551234|Name|1" gives
                // the mobile, the name and the country code, and an empty part leaves its field as
                // it is.
                String[] contactParts = userInfo.getEmergency_contact_1().split("\\|");
                if (contactParts.length > 0 && !contactParts[0].trim().isEmpty()) {
                    etMobile1.setText(contactParts[0]);
                }
                if (contactParts.length > 1 && !contactParts[1].trim().isEmpty()) {
                    etName1.setText(contactParts[1]);
                }
                // If the stored country code is not a number, the exception is swallowed and the
                // picker keeps its current country.
                try {
                    if (contactParts.length > 2 && !contactParts[2].trim().isEmpty()) {
                        ccpMobile1.setCountryForPhoneCode(Integer.parseInt(contactParts[2]));
                    }
                } catch (Exception ex) {

                }

            }

            if (userInfo.getEmergency_contact_2() != null && !userInfo.getEmergency_contact_2().equalsIgnoreCase("null")) {
                String[] contactParts = userInfo.getEmergency_contact_2().split("\\|");
                if (contactParts.length > 0 && !contactParts[0].trim().isEmpty()) {
                    etMobile2.setText(contactParts[0]);
                }
                if (contactParts.length > 1 && !contactParts[1].trim().isEmpty()) {
                    etName2.setText(contactParts[1]);
                }
                try {
                    if (contactParts.length > 2 && !contactParts[2].trim().isEmpty()) {
                        ccpMobile2.setCountryForPhoneCode(Integer.parseInt(contactParts[2]));
                    }
                } catch (Exception ex) {

                }
            }

            if (userInfo.getEmergency_contact_3() != null && !userInfo.getEmergency_contact_3().equalsIgnoreCase("null")) {
                String[] contactParts = userInfo.getEmergency_contact_3().split("\\|");
                if (contactParts.length > 0 && !contactParts[0].trim().isEmpty()) {
                    etMobile3.setText(contactParts[0]);
                }
                if (contactParts.length > 1 && !contactParts[1].trim().isEmpty()) {
                    etName3.setText(contactParts[1]);
                }
                try {
                    if (contactParts.length > 2 && !contactParts[2].trim().isEmpty()) {
                        ccpMobile3.setCountryForPhoneCode(Integer.parseInt(contactParts[2]));
                    }
                } catch (Exception ex) {

                }
            }
        }
    }


    private void UpdateEmergency(String contact1, String contact2, String contact3) {
        Map<String, String> params = new HashMap<>();
        // The key and id are read from the controller's logged-in user at call time, not from the
        // userInfo field.
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("emergency_contact_1", contact1);
        // An absent slot 2 or 3 is sent as a single space.
        params.put("emergency_contact_2", (contact2 != null ? contact2 : " "));
        params.put("emergency_contact_3", (contact3 != null ? contact3 : " "));

        // The progress indicator is hidden at the start of the callback, on both success and
        // failure.
        showProgress();
        WebService.excuteRequest(this, params, "https://api.example/webservices/1.0.6/index.php/userapi/updateuserprofile?", (response, didSucceed, error) -> {
            hideProgress();
            if (didSucceed) {
                if (response != null) {
                    // The response is parsed as a full profile. If there is no response or it does
                    // not parse, the screen stays open with no message.
                    DriverInfo userData = DriverInfo.parse(response.toString());
                    if (userData != null) {
                        userInfo = userData;
                        // Storing the new profile in the controller is what setUserInfo and other
                        // screens read afterwards; finish then closes the screen.
                        controller.setLoggedUser(userData);
                        setUserInfo();
                        Toast.makeText(getApplication(), Localizer.getLocalizerString("k_r35_s1_updated_success"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            } else {
                // Any failed request is reported with the same network error message, and the
                // entered values stay in place for a retry.
                Toast.makeText(EmergencyContactsActivity.this, Localizer.getLocalizerString("k_28_s2_internet_error"), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed on a first-time visit, so saving is the only way to leave.
        if (isFirstTime) {

        } else {
            super.onBackPressed();
        }
    }
}
