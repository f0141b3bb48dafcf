package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        Ui.signOut();
    }

    @Test
    public void signInOpensMainScreenAndTheNextStartGoesStraightThere() {
        Activity signIn = Ui.next(Ui.launch());
        ((EditText) signIn.findViewById(R.id.signin_phone)).setText("ana@example.com");
        ((EditText) signIn.findViewById(R.id.signin_password)).setText("secret1");
        signIn.findViewById(R.id.signin_dones1).performClick();

        Activity main = Ui.next(signIn);
        assertTrue(main instanceof MainScreenActivity);
        assertEquals("1", Controller.getInstance().getLoggedUser().getUserId());
        assertTrue(Ui.next(Ui.launch()) instanceof MainScreenActivity);
    }
}
