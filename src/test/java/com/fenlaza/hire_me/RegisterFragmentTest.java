/*
 * Tests RegisterFragment on the launch screen's second tab. Filling its seven fields and the
 * currency spinner, then tapping join, either creates and signs in the account or shows a
 * validation message. setUp waits for the currency list to load before any test selects from it.
 * The fill helper writes values in FIELDS order, and join taps the button and returns the latest
 * toast.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenlaza.hire_me.utils.DriverInfo;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterFragmentTest extends AppTestBase {
    /**
     * The order fill expects its values in: first name, last name, email, mobile, password,
     * confirmation, referral id.
     */
    private static final int[] FIELDS = {R.id.f_name, R.id.l_name, R.id.email, R.id.mobile_no, R.id.password, R.id.confirm_password_reg, R.id.refId};
    private Activity screen;
    private View form;
    private Spinner currency;

    @Before
    public void setUp() {
        screen = Ui.next(Ui.launch());
        ((TabLayout) screen.findViewById(R.id.main_tabs)).getTabAt(1).view.performClick();
        form = Ui.fragmentView(screen, RegisterFragment.class);
        currency = form.findViewById(R.id.spCurrency);
        // The selections by position below need the list loaded, so setup waits for its four
        // entries.
        Ui.idleUntil(() -> currency.getAdapter().getCount() == 4);
    }

    private void fill(String... values) {
        // Fewer than seven values throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
    }

    private String join() {
        form.findViewById(R.id.reg_bt_join).performClick();
        // Reads the latest toast at once. Outcomes decided by the server are waited for with
        // awaitToast instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerCreatesTheAccountAndOpensMainScreen() {
        fill("Eva", "Luna", "eva@example.com", "655443322", "secret9", "secret9", "ANA2024");
        // Position 2 becomes the new user's city id "2", as asserted below.
        currency.setSelection(2);
        join();

        assertTrue(Ui.next(screen) instanceof MainScreenActivity);
        DriverInfo user = Controller.getInstance().getLoggedUser();
        assertEquals("eva@example.com", user.getUEmail());
        assertEquals("2", user.getCity_id());
    }

    @Test
    public void badFieldsAndUnknownReferralAreRefused() {
        EditText referral = form.findViewById(R.id.refId);
        fill("Eva", "Luna", "eva@example.com", "655443322", "secret9", "secret9", "NOPE1");
        currency.setSelection(2);
        join();
        // A referral rejection arrives later as an error on the referral field, not as a toast, so
        // it is polled.
        Ui.idleUntil(() -> referral.getError() != null);
        assertEquals("Invalid referral ID", referral.getError().toString());

        // Each case below breaks one rule and keeps the rest valid with an empty referral: missing
        // first name, a letter in the mobile, a 3-character password, a mismatched confirmation,
        // then currency at position 0.
        fill("", "Luna", "eva@example.com", "655443322", "secret9", "secret9", "");
        assertEquals("Please enter your first name", join());
        fill("Eva", "Luna", "eva@example.com", "6554a", "secret9", "secret9", "");
        assertEquals("Please enter a valid mobile number", join());
        fill("Eva", "Luna", "eva@example.com", "655443322", "abc", "abc", "");
        assertEquals("Password should be at least 6 characters", join());
        fill("Eva", "Luna", "eva@example.com", "655443322", "secret9", "secret8", "");
        assertEquals("Passwords do not match", join());
        currency.setSelection(0);
        fill("Eva", "Luna", "eva@example.com", "655443322", "secret9", "secret9", "");
        assertEquals("Please select a currency", join());
        currency.setSelection(2);
        // An email already on the server passes the local checks and is refused by the server.
        fill("Eva", "Luna", "ana@example.com", "655443322", "secret9", "secret9", "");
        join();
        Ui.awaitToast("This email is already registered");

        // No case may start another activity or leave a user signed in.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(Controller.getInstance().isUserLoggedIn());
    }

    @Test
    public void facebookSignUpWithoutAReplyStaysOnRegister() {
        // The FB system property supplies the Facebook account as id, name and email separated by
        // "|". Stopping StandIn leaves the sign-up request unanswered.
        System.setProperty(FB, "10150000000000042|Dora Nueva|dora@example.com");
        StandIn.stop();
        form.findViewById(R.id.facebookbns).performClick();
        // Waits until a Facebook response is recorded, then expects no screen change.
        Ui.idleUntil(() -> Controller.getInstance().getFacebookResponce() != null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
