package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fenlaza.hire_me.chat.ChatActivity;
import com.fenlaza.hire_me.ride.adapter.CustomRiderAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TripHistoryActivityTest extends AppTestBase {
    /** The next intent the app started, other than a permission request. */
    static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        Ui.idleUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i[0].getAction()));
        return i[0];
    }

    static CustomRiderAdapter rows(Activity h, int listId) {
        return (CustomRiderAdapter) ((HeaderViewListAdapter) ((ListView) h.findViewById(listId)).getAdapter()).getWrappedAdapter();
    }

    static View row(Activity h, int listId, int position) {
        ListView list = h.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static void loadMore(Activity h, int listId) {
        ListView list = h.findViewById(listId);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    static AlertDialog alert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        return null;
    }

    @Test
    public void tabsListPagedTripsRefreshAndShowATripsDetails() {
        Activity main = Ui.signInAna();
        for (int i = 0; i < 21; i++) Trips.save("trip_status", "completed", "driver_id", "101", "trip_pay_amount", "8.00");
        for (int i = 0; i < 11; i++) Trips.save("trip_status", "assigned", "driver_id", "101", "trip_pay_amount", "8.00");
        long dispatchers = Ui.networkDispatchers();
        Activity h = Ui.start(new Intent(main, TripHistoryActivity.class));

        TabLayout tabs = h.findViewById(R.id.tabs);
        assertEquals("Upcoming", tabs.getTabAt(0).getText().toString());
        assertEquals("Trip history", tabs.getTabAt(1).getText().toString());
        Ui.idleUntil(() -> rows(h, R.id.listhistory).getCount() == 10 && rows(h, R.id.listupcoming).getCount() == 10);
        loadMore(h, R.id.listupcoming);
        Ui.idleUntil(() -> rows(h, R.id.listupcoming).getCount() == 11);
        assertEquals(0, ((ListView) h.findViewById(R.id.listupcoming)).getFooterViewsCount());
        assertEquals(dispatchers, Ui.networkDispatchers());
        TextView payMode = row(h, R.id.listupcoming, 0).findViewById(R.id.trip_pay_mode);
        assertEquals("Pay via Card", payMode.getText().toString());

        loadMore(h, R.id.listhistory);
        Ui.idleUntil(() -> rows(h, R.id.listhistory).getCount() == 20);
        loadMore(h, R.id.listhistory);
        Ui.idleUntil(() -> rows(h, R.id.listhistory).getCount() == 24);
        assertEquals(0, ((ListView) h.findViewById(R.id.listhistory)).getFooterViewsCount());

        String newest = Trips.save("trip_status", "paid", "driver_id", "106", "trip_pay_amount", "8.00");
        Trips.driver(newest, "trip_promo_amt", "");
        Ui.pullToRefresh(h.findViewById(R.id.listhistory));
        Ui.idleUntil(() -> rows(h, R.id.listhistory).getCount() == 10 && rows(h, R.id.listhistory).getItem(0).getTripId().equals(newest));

        row(h, R.id.listhistory, 0).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Tom Hughes", ((TextView) detail.findViewById(R.id.driver_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.driver_average_rating).getVisibility());
        assertEquals("€8.00", ((TextView) detail.findViewById(R.id.total_amount)).getText().toString());

        Ui.click(Ui.fragmentView(h, Past.class).findViewById(R.id.recancel));
        assertTrue(h.isFinishing());
    }

    @Test
    public void cancelShowsOnRequestAndAssignedRowsAndTakesTheThreePaths() {
        Activity main = Ui.signInAna();
        String request = Trips.save("trip_status", "request");
        String assigned = Trips.save("trip_status", "assigned", "driver_id", "101", "trip_pay_amount", "20.00", "city_id", "1");
        Trips.save("trip_status", "accept", "driver_id", "101");
        Activity h = Ui.start(new Intent(main, TripHistoryActivity.class));
        Ui.idleUntil(() -> rows(h, R.id.listupcoming).getCount() == 3);
        assertEquals(View.GONE, row(h, R.id.listupcoming, 0).findViewById(R.id.request_cancel).getVisibility());
        assertEquals(View.VISIBLE, row(h, R.id.listupcoming, 1).findViewById(R.id.request_cancel).getVisibility());

        // A request is cancelled at once, without a fee.
        row(h, R.id.listupcoming, 2).findViewById(R.id.request_cancel).performClick();
        Ui.idleUntil(() -> rows(h, R.id.listupcoming).getCount() == 2);
        assertEquals("cancel", Trips.trip(request).get("trip_status").getAsString());
        assertEquals(null, alert());

        // An assigned trip, with no trip of the rider's going on, is charged 10% and opens the fare screen.
        row(h, R.id.listupcoming, 1).findViewById(R.id.request_cancel).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(FareActivity.class.getName(), started(h).getComponent().getClassName());
        JsonObject paidCancel = Trips.trip(assigned);
        assertEquals("paid_cancel", paidCancel.get("trip_status").getAsString());
        assertEquals("2.00", paidCancel.get("trip_pay_amount").getAsString());
        assertEquals("50.0", paidCancel.get("tax_amt").getAsString());
        assertEquals(assigned, Controller.getInstance().pref.getTripid());
        Ui.idleUntil(() -> StandIn.get("/standin/pushes").contains("\"android\":\"tok_drv101\""));

        // With that trip going on, the fee (10% of the fare less tax) is paid from the wallet.
        String second = Trips.save("trip_status", "assigned", "driver_id", "102", "trip_pay_amount", "20.00", "tax_amt", "2.00");
        Activity h2 = Ui.start(new Intent(main, TripHistoryActivity.class));
        Ui.idleUntil(() -> rows(h2, R.id.listupcoming).getCount() == 2);
        row(h2, R.id.listupcoming, 0).findViewById(R.id.request_cancel).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idleUntil(() -> Trips.trip(second).get("trip_status").getAsString().equals("cancel"));
        JsonObject wallet = Trips.trip(second);
        assertEquals("Wallet", wallet.get("trip_pay_mode").getAsString());
        assertEquals("Paid", wallet.get("trip_pay_status").getAsString());
        assertEquals("1.80", wallet.get("trip_pay_amount").getAsString());
        Ui.idleUntil(() -> StandIn.get("/standin/pushes").contains("\"ios\":\"tok_drv102\""));
        Ui.idleUntil(() -> rows(h2, R.id.listupcoming).getCount() == 1);
    }

    @Test
    public void callSheetDialsTheDriverAndOpensTheChatAfterARotation() {
        Activity main = Ui.signInAna();
        String id = Trips.save("trip_status", "assigned", "driver_id", "101");
        Ui.installDialer();
        ActivityController<TripHistoryActivity> screen = Robolectric.buildActivity(TripHistoryActivity.class, new Intent(main, TripHistoryActivity.class)).setup();
        Activity h = screen.get();
        Ui.idleUntil(() -> rows(h, R.id.listupcoming).getCount() == 1);

        row(h, R.id.listupcoming, 0).findViewById(R.id.callMe).performClick();
        sheet(h).findViewById(R.id.action_call).performClick();
        Intent call = started(h);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+34655111222", call.getDataString());

        row(h, R.id.listupcoming, 0).findViewById(R.id.callMe).performClick();
        sheet(h);
        Activity rotated = screen.recreate().get();
        sheet(rotated).findViewById(R.id.action_chat).performClick();
        Intent chat = started(rotated);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id, chat.getStringExtra("trip_id"));

        Ui.click(Ui.fragmentView(rotated, Upcoming.class).findViewById(R.id.recancel));
        assertTrue(rotated.isFinishing());
    }

    static View sheet(Activity h) {
        Ui.idleUntil(() -> ((FragmentActivity) h).getSupportFragmentManager().findFragmentByTag("CallAction") != null);
        return ((FragmentActivity) h).getSupportFragmentManager().findFragmentByTag("CallAction").requireView();
    }
}
