package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fenlaza.hire_me.service.SignInSignUpMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashScreenActivityTest extends AppTestBase {


    @Test
    public void startLoadsTextsLanguagesAndConstantsThenOpensSignIn() {
        Activity screen = Ui.next(Ui.launch());

        assertTrue(screen instanceof SignInSignUpMainActivity);
        Controller controller = Controller.getInstance();
        assertEquals("6", controller.getConstantsValueForKey("min_password_length"));
        assertTrue(controller.pref.getLocalizeLang().contains("\"es\""));
        assertEquals("en", controller.pref.getSelectedLanguage());
        assertTrue(Ui.texts(screen).containsAll(java.util.Arrays.asList("Log in", "Register", "Forgot password?")));
    }

    @Test
    public void failedLoadShowsNetworkDialogAndOkRetries() {
        StandIn.stop();
        Activity splash = Ui.launch();
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Network Error!", ((TextView) dialog.findViewById(R.id.tvNotification)).getText().toString());

        StandIn.start();
        dialog.findViewById(R.id.btn_ok).performClick();

        assertTrue(Ui.next(splash) instanceof SignInSignUpMainActivity);
    }
}
