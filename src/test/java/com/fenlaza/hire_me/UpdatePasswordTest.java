/*
 * Walks the password-update screen through its checks: a too-short password and then a mismatch
 * must each show a field error, and a matching pair must open the sign-in screen, show a toast and
 * let a server login succeed with the new password.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenlaza.hire_me.service.SignInSignUpMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class UpdatePasswordTest extends AppTestBase {


    @Test
    public void newPasswordIsCheckedSavedAndSignInOpens() {
        Ui.next(Ui.launch());
        Activity screen = Ui.start(new Intent(RuntimeEnvironment.getApplication(), UpdatePassword.class)
                .putExtra("whologin", "SingIn").putExtra("user_id", "1").putExtra("api_key", "ak_standin_ana_7f3c"));
        EditText password = screen.findViewById(R.id.edit_new_password), confirm = screen.findViewById(R.id.edit_confirm_password);
        View save = screen.findViewById(R.id.edit_bt_save);
        password.setText("abc");
        confirm.setText("abc");
        Ui.click(save);
        // Three characters fall below the six-character minimum, so the error appears on the
        // password field.
        assertEquals("Password should be at least 6 characters", password.getError().toString());
        password.setText("newpass1");
        confirm.setText("newpass2");
        Ui.click(save);
        // Both entries are eight characters long, so the length check passes and only the mismatch
        // is reported, on the confirm field.
        assertEquals("Passwords do not match", confirm.getError().toString());

        confirm.setText("newpass1");
        Ui.click(save);
        assertTrue(Ui.next(screen) instanceof SignInSignUpMainActivity);
        Ui.awaitToast("Updated successfully");
        // A login reply containing "OK" for the new password shows that the change reached the
        // server, not just the screen.
        assertTrue(StandIn.post("/webservices/1.0.6/index.php/userapi/login", Map.of("u_email", "ana@example.com", "u_password", "newpass1")).contains("\"OK\""));
    }
}
