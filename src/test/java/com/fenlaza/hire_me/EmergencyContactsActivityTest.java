/*
 * Tests the emergency contacts screen, which shows up to three contacts for the signed-in rider
 * and saves them back to the server. A small ContentProvider registered under the contacts
 * authority answers the phone-contact queries. With it, the first test picks a contact for the
 * third slot after granting READ_CONTACTS, then checks the number, name and country code sent to
 * the server. The second test runs a table of invalid inputs through save, expecting one toast per
 * case and a screen that stays open, and then saves with slot two cleared.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.fenlaza.hire_me.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class EmergencyContactsActivityTest extends AppTestBase {

    /** The phone's contacts: one contact, id 7, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query whose first path segment is contacts gets the contact list; any other URI is
            // treated as a phone-number lookup.
            if (uri.getPathSegments().get(0).equals("contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
                // Id 7 matches the id appended to the picked URI and the one in the phone
                // selection below; HAS_PHONE_NUMBER set to 1 marks that the contact has a number.
                c.addRow(new Object[]{7, "1", "Marta Sanz"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Only the exact selection CONTACT_ID = 7 yields a row, and any other selection
            // returns an empty cursor. The number contains a space and a dash, which the test
            // expects stripped to 655000111.
            if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 7").equals(selection)) c.addRow(new Object[]{"655 000-111"});
            return c;
        }

        /**
         * The remaining provider operations are not used by these tests and return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }


    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void contactPickedForSlotThreeAfterThePermissionIsSaved() {
        // Registers the provider before the screen opens, so contact lookups resolve to it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity screen = Ui.start(Ui.menu(main, "Emergency contacts"));
        // Slots one and two come filled from the server's user record; this checks what they show
        // before anything changes.
        assertEquals("Luis García", text(screen, R.id.etName1));
        assertEquals("622998877", text(screen, R.id.etMobile2));

        // Tapping the contact icon of slot three asks for READ_CONTACTS first instead of opening
        // the picker.
        screen.findViewById(R.id.imgContact3).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Manifest.permission.READ_CONTACTS, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests itself. The test therefore grants the
        // permission and then calls the result callback with the same request code the screen
        // used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the screen starts an ACTION_PICK for a result. Replying with the URI of
        // contact 7 makes the screen query the provider above.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Only slot three changes, and slot two keeps its name.
        assertEquals("Marta Sanz", text(screen, R.id.etName3));
        assertEquals("655000111", text(screen, R.id.etMobile3));
        assertEquals("Elena Ruiz", text(screen, R.id.etName2));
        ((CountryCodePicker) screen.findViewById(R.id.ccpMobile3)).setCountryForPhoneCode(34);

        // Slot three's country code was set to 34 just before this click, and 34 appears as the
        // last part of the saved value.
        screen.findViewById(R.id.settg_bt_update_contact).performClick();
        Ui.idleUntil(screen::isFinishing);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        // The server stores each slot as number, name and country code joined by bars.
        assertEquals("655000111|Marta Sanz|34", Ui.serverUser("ak_standin_ana_7f3c").get("emergency_contact_3").getAsString());
    }

    @Test
    public void saveNeedsSlotOneAndValidNumbers() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity screen = Ui.start(Ui.menu(main, "Emergency contacts"));
        // Each row holds name one, mobile one, mobile two and the expected toast. Seven and
        // thirteen digits are refused while nine pass, a letter in the number fails, a valid
        // number without a name fails, and a short second number fails even when slot one is
        // valid.
        String[][] cases = {
                {"", "", "", "At least one emergency contact is required"},
                {"Luis", "", "", "Enter mobile number"},
                {"Luis", "1234567", "", "Please enter a valid mobile number"},
                {"Luis", "1234567890123", "", "Please enter a valid mobile number"},
                {"Luis", "61122x344", "", "Please enter a valid mobile number"},
                {"", "611223344", "", "Please enter the contact's name"},
                {"Luis", "611223344", "6222", "Please enter a valid mobile number"},
        };
        for (String[] c : cases) {
            type(screen, R.id.etName1, c[0]);
            type(screen, R.id.etMobile1, c[1]);
            type(screen, R.id.etMobile2, c[2]);
            // Clearing the toasts first makes sure the asserted text came from this click and not
            // from an earlier case.
            ShadowToast.reset();
            screen.findViewById(R.id.settg_bt_update_contact).performClick();
            // The message joins the three inputs, so a failure names the row that broke.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // Clearing both fields of slot two is accepted, because the slot one values left by the
        // last row are valid.
        type(screen, R.id.etMobile2, "");
        type(screen, R.id.etName2, "");
        screen.findViewById(R.id.settg_bt_update_contact).performClick();
        Ui.idleUntil(screen::isFinishing);
        // An empty slot is stored as a single space, not as an empty string.
        assertEquals(" ", Ui.serverUser("ak_standin_ana_7f3c").get("emergency_contact_2").getAsString());
    }
}
