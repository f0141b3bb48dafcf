/*
 * Covers sign-in by email and password, sign-in by Facebook, and the login API call itself. A
 * successful sign-in must land on MainScreenActivity with the expected user id in Controller. A
 * refused one must start no activity. Facebook identities come from the FB system property, and
 * stopping StandIn leaves a request unanswered.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.service.model.UserResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import retrofit2.Call;

public class SignInFragmentTest extends AppTestBase {
    @Test
    public void signInOpensMainScreenAndTheNextStartGoesStraightThere() {
        // The second launch checks that a stored session skips the sign-in screen.
        Activity main = Ui.signIn("ana@example.com", "secret1");
        assertTrue(main instanceof MainScreenActivity);
        assertEquals("1", Controller.getInstance().getLoggedUser().getUserId());
        assertTrue(Ui.next(Ui.launch()) instanceof MainScreenActivity);
    }

    @Test
    public void apiLoginSendsThePasswordInTheBodyNotTheUrl() throws IOException {
        // The Retrofit call is built first, so its request URL can be checked for the password
        // before it is executed for the reply.
        Call<UserResponse> login = APIClient.getClient().create(APIInterface.class).login("ana@example.com", "secret1");
        assertNull(login.request().url().queryParameter("u_password"));
        assertEquals("1", login.execute().body().getUser().getUserId());
    }

    @Test
    public void badEmailOrShortPasswordIsRefused() {
        Activity signIn = Ui.next(Ui.launch());
        EditText email = signIn.findViewById(R.id.signin_phone), password = signIn.findViewById(R.id.signin_password);
        // Compares class bits only, so an email variation still counts as plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
        email.setText("ana.example.com");
        password.setText("secret1");
        signIn.findViewById(R.id.signin_dones1).performClick();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        email.setText("ana@example.com");
        // With the email now valid, only the password rule fires: 4 characters are refused while
        // "secret1" passed.
        password.setText("secr");
        signIn.findViewById(R.id.signin_dones1).performClick();
        assertEquals("Please enter a valid password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void knownFacebookAccountSignsIn() {
        System.setProperty(FB, "10150000000000001|Bruno Ortega|bruno@example.com");
        Activity signIn = Ui.next(Ui.launch());
        Ui.fragmentView(signIn, SignInFragment.class).findViewById(R.id.facebookbns).performClick();

        assertTrue(Ui.next(signIn) instanceof MainScreenActivity);
        assertEquals("2", Controller.getInstance().getLoggedUser().getUserId());
        // The login type kept in prefs marks this session as a Facebook one.
        assertEquals("facebook", Controller.getInstance().pref.getLoginType());
    }

    @Test
    public void deactivatedOrUnansweredFacebookLoginStaysOnSignIn() {
        System.setProperty(FB, "10150000000000009|Carla Vidal|carla@example.com");
        Activity signIn = Ui.next(Ui.launch());
        View facebook = Ui.fragmentView(signIn, SignInFragment.class).findViewById(R.id.facebookbns);
        Controller controller = Controller.getInstance();
        facebook.performClick();
        // The reply for this first account does not sign in. Waiting for the response makes the
        // check run after it.
        Ui.idleUntil(() -> controller.getFacebookResponce() != null);
        assertNull(shadowOf(signIn).getNextStartedActivity());

        // The response is cleared, so the next wait sees only the new attempt. The server is
        // stopped, so the second account gets no reply.
        controller.setFacebookResponce(null);
        StandIn.stop();
        System.setProperty(FB, "10150000000000042|Dora Nueva|dora@example.com");
        facebook.performClick();
        Ui.idleUntil(() -> controller.getFacebookResponce() != null);
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(controller.isUserLoggedIn());
    }
}
