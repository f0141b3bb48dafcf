/*
 * Walks a Facebook sign-up for a profile that no account is linked to. It goes from the Register
 * tab's Facebook button to VerifyForFacebookLogin, which opens with the name and e-mail already
 * filled in. The user then adds a mobile number and country, enters the SMS code read back from
 * the server, and lands on MainScreenActivity signed in.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.goodiebag.pinview.Pinview;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Map;

public class VerifyForFacebookLoginTest extends AppTestBase {
    @Test
    public void unknownFacebookAccountSignsUpWithPhoneCheckedByCode() {
        System.setProperty(FB, "10150000000000042|Dora Nueva|dora@example.com");
        Activity screen = Ui.next(Ui.launch());
        ((TabLayout) screen.findViewById(R.id.main_tabs)).getTabAt(1).view.performClick();
        Ui.fragmentView(screen, RegisterFragment.class).findViewById(R.id.facebookbns).performClick();

        Activity verify = Ui.next(screen);
        assertTrue(verify instanceof VerifyForFacebookLogin);
        assertEquals("Dora", ((EditText) verify.findViewById(R.id.name)).getText().toString());
        assertEquals("Nueva", ((EditText) verify.findViewById(R.id.edit_last_name)).getText().toString());
        assertEquals("dora@example.com", ((EditText) verify.findViewById(R.id.email)).getText().toString());
        ((EditText) verify.findViewById(R.id.mobile_no)).setText("655443322");
        ((Spinner) ((LinearLayout) verify.findViewById(R.id.layoutCurrency)).getChildAt(0)).setSelection(1);
        Ui.click(verify.findViewById(R.id.facebookbns));

        Activity otp = Ui.next(verify);
        // The server keeps the last SMS sent to each number, keyed by its digits, so the screen's
        // country code goes in front of the typed number; the code is the message's first four
        // characters.
        String sms = StandIn.get("/standin/sms?ph=" + otp.getIntent().getStringExtra("u_country_code") + "655443322");
        ((Pinview) otp.findViewById(R.id.pinview)).setValue(sms.substring(0, 4));
        assertTrue(Ui.next(otp) instanceof MainScreenActivity);
        assertEquals("dora@example.com", Controller.getInstance().getLoggedUser().getUEmail());
        // A Facebook login by the same id now finds the stored account, and its data holds the
        // first name.
        assertTrue(StandIn.post(Trips.API + "userapi/fblogin", Map.of("u_fbid", "10150000000000042")).contains("Dora"));
    }
}
