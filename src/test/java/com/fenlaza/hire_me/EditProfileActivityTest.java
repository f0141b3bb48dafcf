/*
 * Drives the profile editing screen through Robolectric. Each test signs Ana in, opens the screen
 * from the main menu, fills the form through fill and clicks save, then checks field errors,
 * toasts and the user record the server holds. The first test follows a full save that includes a
 * password change, and proves the new password by logging in again. The second walks the local
 * validation rules one at a time, then two refusals from the server, where the screen stays open
 * and the stored email is unchanged.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class EditProfileActivityTest extends AppTestBase {
    /**
     * The lookup is typed, so callers read text or errors without casting; an id that belongs to a
     * view of another type fails with ClassCastException at the call site.
     */
    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void fill(Activity a, String first, String old, String password, String confirm) {
        field(a, R.id.edit_first_name).setText(first);
        field(a, R.id.edit_old_password).setText(old);
        field(a, R.id.edit_new_password).setText(password);
        field(a, R.id.edit_confirm_password).setText(confirm);
        // Runs the work that the setText calls posted to the main looper before the click, so the
        // save reads settled fields.
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.edit_bt_save).performClick();
    }

    @Test
    public void showsTheRiderAndSavesNamesEmailAndPassword() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity edit = Ui.start(Ui.menu(main, "Edit profile"));
        assertEquals("García", field(edit, R.id.edit_last_name).getText().toString());
        assertEquals("+34 612345678", ((TextView) edit.findViewById(R.id.edit_mobile)).getText().toString());
        // The password section starts hidden, and only the switch click below shows it.
        assertEquals(View.GONE, edit.findViewById(R.id.edit_change_password_layout).getVisibility());

        field(edit, R.id.edit_last_name).setText("García Ruiz");
        field(edit, R.id.edit_email1).setText("anabel@example.com");
        edit.findViewById(R.id.edit_switch).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_change_password_layout).getVisibility());
        // The old password matches the one used to sign in, so the server accepts the change.
        fill(edit, "Anabel", "secret1", "secret9", "secret9");
        // Saving is asynchronous, and the activity finishing marks that a successful reply came
        // back.
        Ui.idleUntil(edit::isFinishing);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        JsonObject user = Ui.serverUser(Trips.KEY);
        // The server keeps a single u_name made from first and last name joined by a space: Anabel
        // + García Ruiz.
        assertEquals("Anabel García Ruiz", user.get("u_name").getAsString());
        assertEquals("anabel@example.com", user.get("u_email").getAsString());
        // The locally cached user must be updated too, not only the server record.
        assertEquals("Anabel", Controller.getInstance().getLoggedUser().getUFname());
        // Logging in with the new email and password proves that both changes reached the server.
        Map<String, String> login = new HashMap<>();
        login.put("u_email", "anabel@example.com");
        login.put("u_password", "secret9");
        assertTrue(StandIn.post(Trips.API + "userapi/login", login).contains("\"status\":\"OK\""));
    }

    @Test
    public void invalidFieldsStopTheSaveAndServerRefusalsAreShown() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity edit = Ui.start(Ui.menu(main, "Edit profile"));
        // With every field empty, only the first-name error is checked, because the password
        // section is still hidden at this point.
        fill(edit, "", "", "", "");
        assertEquals("Please enter your first name", field(edit, R.id.edit_first_name).getError().toString());

        // Opening the password section brings the password rules into play for the next saves.
        edit.findViewById(R.id.edit_switch).performClick();
        // abc has three characters, below the six-character minimum, so the old-password field
        // carries the error.
        fill(edit, "Ana", "abc", "secret9", "secret9");
        assertEquals("Password should be at least 6 characters", field(edit, R.id.edit_old_password).getError().toString());
        fill(edit, "Ana", "secret1", "secret9", "secret8");
        assertEquals("Passwords do not match", field(edit, R.id.edit_confirm_password).getError().toString());
        // A well-formed but wrong current password passes the local checks and is refused by the
        // server, which shows as a toast.
        fill(edit, "Ana", "wrong11", "secret9", "secret9");
        Ui.awaitToast("Your current password is incorrect");

        // Clicking the switch again hides the password section, so the wrong old password left in
        // it no longer produces the password refusal; the email refusal comes back instead.
        edit.findViewById(R.id.edit_switch).performClick();
        field(edit, R.id.edit_email1).setText("bruno@example.com");
        fill(edit, "Ana", "wrong11", "", "");
        Ui.awaitToast("This email is already registered");
        // A refused save keeps the screen open and leaves the server's email as it was.
        assertFalse(edit.isFinishing());
        assertEquals("ana@example.com", Ui.serverUser(Trips.KEY).get("u_email").getAsString());
    }
}
