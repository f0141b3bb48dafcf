/*
 * Checks the launch sign-in/sign-up screen. Its tabs and ViewPager stay in step in both
 * directions, and no dialog shows on a normal start. When the server's constants ask for a newer
 * app version than the stored ones, a non-cancelable update dialog sends the user to the app's
 * store page.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fenlaza.hire_me.service.model.ConstantResponse;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInSignUpMainActivityTest extends AppTestBase {


    @Test
    public void tappingATabOrSwipingChangesThePage() {
        Activity screen = Ui.next(Ui.launch());
        // A normal start must show no AlertDialog, unlike the version-bump case below.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TabLayout tabs = screen.findViewById(R.id.main_tabs);
        ViewPager pager = screen.findViewById(R.id.vpPager);
        tabs.getTabAt(1).view.performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void newerServerVersionForcesAnUpdateThatCantBeDismissed() {
        // A new start: this version's constants stored at an earlier one, while the server now asks for a newer version.
        String earlier = StandIn.get(Trips.API + "constantapi/getconstants");
        // The stored copy is the constants object taken out of the response wrapper and saved in
        // prefs as JSON.
        Controller.getInstance().pref.setConstants(new Gson().toJson(new Gson().fromJson(earlier, ConstantResponse.class).getConstants()));
        // Sets and_app_ver on the server to 72, so the fresh constants differ from the stored
        // ones.
        StandIn.post("/standin/constant", Trips.map("key", "and_app_ver", "value", "72"));
        Activity screen = Ui.next(Ui.launch());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        Ui.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.fenlaza.hire_me", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
