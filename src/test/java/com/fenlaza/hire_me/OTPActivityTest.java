/*
 * Starts OTPActivity directly with the extras it reads: the expected code, phone and country code,
 * plus either reset fields (user id, api key, flag) or registration fields (name, password). One
 * test covers the resend delay and code checking on the reset path. The other covers a
 * registration the server refuses.
 */
package com.fenlaza.hire_me;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.goodiebag.pinview.Pinview;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OTPActivityTest extends AppTestBase {


    @Test
    public void resendComesAfter50sAndOnlyTheRightResetCodeOpensUpdatePassword() {
        Ui.next(Ui.launch());
        Activity otp = Ui.start(new Intent(RuntimeEnvironment.getApplication(), OTPActivity.class)
                .putExtra("otp", "4321").putExtra("u_phone", "612345678").putExtra("u_country_code", "34")
                .putExtra("user_id", "1").putExtra("api_key", "ak_standin_ana_7f3c").putExtra("isFromResetPassword", true));
        View resend = otp.findViewById(R.id.resendCode);
        // At 49 simulated seconds the resend link must still be hidden, and idling further must
        // reveal it. This pins the delay past 49 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertEquals(View.GONE, resend.getVisibility());
        Ui.idleUntil(() -> resend.getVisibility() == View.VISIBLE);
        // Resending hides the link again. It sends an SMS to the country code followed by the
        // phone, "34" + "612345678", whose text starts with the same code and mentions reset.
        otp.findViewById(R.id.reSendOtp).performClick();
        assertEquals(View.GONE, resend.getVisibility());
        Ui.awaitToast("We have sent you an access code");
        assertTrue(StandIn.get("/standin/sms?ph=34612345678").matches("4321 .*reset.*"));

        Pinview pin = otp.findViewById(R.id.pinview);
        // A wrong code only shows a toast. The matching code shows a toast and moves on, carrying
        // the api key to UpdatePassword.
        pin.setValue("1234");
        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast());
        pin.setValue("4321");
        assertEquals("Code verified", ShadowToast.getTextOfLatestToast());
        Activity update = Ui.next(otp);
        assertTrue(update instanceof UpdatePassword);
        assertEquals("ak_standin_ana_7f3c", update.getIntent().getStringExtra("api_key"));
    }

    @Test
    public void registrationTheServerRefusesShowsItsMessageAndStays() {
        Ui.next(Ui.launch());
        Activity otp = Ui.start(new Intent(RuntimeEnvironment.getApplication(), OTPActivity.class)
                .putExtra("otp", "4321").putExtra("u_phone", "612345678").putExtra("u_country_code", "34")
                .putExtra("u_fname", "Eva").putExtra("u_password", "secret9"));
        ((Pinview) otp.findViewById(R.id.pinview)).setValue("4321");
        // The server's refusal message is shown as a toast and the activity stays open.
        Ui.awaitToast("This mobile number is already registered");
        assertFalse(otp.isFinishing());
    }
}
