/*
 * Goes from the sign-in tab's forgot-password link to the reset screen and checks its email field.
 * The field uses the text input class and is checked locally for format. An address the server
 * doesn't know keeps the screen open, and a sent link finishes it.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetpasswordTest extends AppTestBase {


    @Test
    public void forgotPasswordChecksTheEmailAndRequestsALink() {
        Activity signIn = Ui.next(Ui.launch());
        Ui.fragmentView(signIn, SignInFragment.class).findViewById(R.id.forgotpsw).performClick();
        Activity reset = Ui.next(signIn);
        EditText email = reset.findViewById(R.id.signin_phone);
        View send = reset.findViewById(R.id.rp_bt_reset_password);
        // Masking with TYPE_MASK_CLASS keeps only the input class, ignoring variation flags such
        // as email address.
        assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);

        email.setText("ana.example.com");
        Ui.click(send);
        // An address without "@" fails locally, so the toast is immediate. The later cases depend
        // on the server and are awaited.
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        email.setText("nobody@example.com");
        Ui.click(send);
        Ui.awaitToast("Please check your email address");
        assertFalse(reset.isFinishing());
        email.setText("ana@example.com");
        Ui.click(send);
        Ui.awaitToast("A link to reset your password has been sent to your email");
        assertTrue(reset.isFinishing());
    }
}
