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
        TabLayout tabs = screen.findViewById(R.id.main_tabs);
        ViewPager pager = screen.findViewById(R.id.vpPager);
        tabs.getTabAt(1).view.performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void newerServerVersionForcesAnUpdateThatCantBeDismissed() {
        Ui.next(Ui.launch());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        String reply = StandIn.get("/webservices/1.0.6/index.php/constantapi/getconstants").replace("\"71\"", "\"72\"");
        Controller.getInstance().setConstantsList(new Gson().fromJson(reply, ConstantResponse.class));
        Activity screen = Ui.next(Ui.launch());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        Ui.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.fenlaza.hire_me", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
