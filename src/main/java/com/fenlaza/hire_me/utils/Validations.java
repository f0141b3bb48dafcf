/*
 * Static checks for Android form fields. Each method reads EditText contents, stops at the first
 * rule that fails, puts a localized message on that field with setError and returns false. Fields
 * that pass have their error cleared. Messages come from Localizer keys. The minimum password
 * length is read from Controller's constants under "min_password_length" and parsed as an int on
 * every comparison. The profile check first requires GrepixUtils to report a network connection.
 */
package com.fenlaza.hire_me.utils;

import android.content.Context;
import android.widget.EditText;

import com.fenlaza.hire_me.Controller;
import com.fenlaza.hire_me.Localizer;
import com.fenlaza.hire_me.grepixutils.GrepixUtils;

import java.util.Locale;

public class Validations {

    /**
     * Checks first name and last name. When visibility is true it also checks the current, new and
     * confirm passwords, then whether new and confirm match. It returns at the first failure, so
     * fields after that point keep whatever error they already had. With no connection it returns
     * false without touching any field.
     */
    public static boolean isVaildateEditProfile(Context context, EditText firstname, EditText lastname, EditText email, EditText currentpassword, EditText newpassword, EditText confirmpassword, String login_type, boolean visibility) {

        boolean flag = true;
        if (GrepixUtils.net_connection_check(context, Localizer.getLocalizerString("k_com_s18_setting_internet_msg"))) {
            // An empty field fails, but a field holding only spaces has a non-zero length and
            // passes.
            if (firstname.getText().toString().length() == 0) {
                flag = false;
                firstname.setError(Localizer.getLocalizerString("k_18_s2_plz_enter_first_name"));
                return flag;
            } else {
                firstname.setError(null);
            }

            if (lastname.getText().toString().length() == 0) {
                flag = false;
                lastname.setError(Localizer.getLocalizerString("k_19_s2_plz_enter_last_name"));
                return flag;
            } else {
                lastname.setError(null);
            }

            // The email field is not validated, only its error is cleared
            email.setError(null);

            if (visibility) {
                // Example: with min_password_length set to 6, a five-character current password
                // fails, and 6 is formatted into the message through Locale.ENGLISH so the digits
                // stay Western.
                if (currentpassword.getText().toString().length() < Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))) {
                    flag = false;
                    currentpassword.setError(String.format(Locale.ENGLISH, Localizer.getLocalizerString("k_41_s6_Password_should_be_at_least_4_char"), Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))));
                    return flag;
                } else {
                    currentpassword.setError(null);
                }

                if (newpassword.getText().toString().length() < Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))) {
                    flag = false;
                    newpassword.setError(String.format(Locale.ENGLISH, Localizer.getLocalizerString("k_41_s6_Password_should_be_at_least_4_char"), Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))));
                    return flag;
                } else {
                    newpassword.setError(null);
                }

                // Confirm is length-checked first with its own message. The equality check below
                // is reached only when all three lengths pass.
                if (confirmpassword.getText().toString().length() < Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))) {
                    flag = false;
                    confirmpassword.setError(Localizer.getLocalizerString("k_23_s2_plz_enter_confirm_password"));
                    return flag;
                } else {
                    confirmpassword.setError(null);
                }

                if (!newpassword.getText().toString().equals(confirmpassword.getText().toString())) {
                    flag = false;
                    confirmpassword.setError(Localizer.getLocalizerString("k_25_s2_password_not_match"));
                    return flag;
                } else {
                    confirmpassword.setError(null);
                }
            }
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Returns true only for a non-null string that is neither empty nor the literal text "null".
     * For example, null, "" and "null" give false, while "abc" gives true.
     */
    public static boolean checkNull(String s) {
        boolean status = false;
        try {
            if (s != null) {
                if (s.equals("") || s.equals("null")) {
                    status = false;

                } else {
                    status = true;
                }
            }

        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    /**
     * Requires both fields to reach the minimum length, in that order, and then requires their
     * texts to be equal. The context parameter is not read.
     */
    public static boolean isValidateUpdatePassword(Context context, EditText et_currentPass, EditText et_newPass) {

        if (et_currentPass.getText().toString().length() < Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))) {

            et_currentPass.setError(String.format(Locale.ENGLISH, Localizer.getLocalizerString("k_41_s6_Password_should_be_at_least_4_char"), Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))));
            return false;

        } else {
            et_currentPass.setError(null);
        }
        if (et_newPass.getText().toString().length() < Integer.parseInt(Controller.getInstance().getConstantsValueForKey("min_password_length"))) {
            et_newPass.setError(Localizer.getLocalizerString("k_23_s2_plz_enter_confirm_password"));
            return false;
        } else {
            et_newPass.setError(null);
        }

        // Comparison uses exact String.equals, so case and surrounding whitespace count. Any
        // difference puts the mismatch message on et_newPass.
        if (!et_currentPass.getText().toString().equals(et_newPass.getText().toString())) {
            et_newPass.setError(Localizer.getLocalizerString("k_42_s6_password_not_matched"));
            return false;
        } else {
            et_newPass.setError(null);
        }
        return true;
    }

}
