package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlaza.hire_me.utils.ParseJson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class DeliveryActivityTest extends AppTestBase {
    /** Types into a place search field and picks the first suggestion. */
    static void pick(Activity a, String text) {
        ((EditText) a.findViewById(R.id.msa_ed_pickup)).setText(text);
        ListView list = a.findViewById(R.id.searchResultLV);
        // Suggestions arrive asynchronously, so the click waits until at least one is listed.
        Ui.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
    }

    /**
     * Kept so a test can later follow the main screen to the screen it opens when the trip is
     * accepted.
     */
    static Activity main;

    /** Signed in with the pickup chosen on the main screen (kept in main), the delivery screen as the menu opens it. */
    static Activity open() {
        // Cleared first so the wait below sees drivers loaded in this run, not a list left over
        // from an earlier test.
        MainScreenActivity.driverList = null;
        main = Ui.signInAna();
        pick(main, "Puerta del Sol");
        Ui.idleUntil(() -> MainScreenActivity.driverList != null && !MainScreenActivity.driverList.isEmpty());
        // Passes the category the main screen chose and the signed-in user's city, which the
        // delivery screen expects as extras.
        return Ui.start(new Intent(main, DeliveryActivity.class).putExtra("category", MainScreenActivity.catagorySt)
                .putExtra("city_id", Controller.getInstance().getLoggedUser().getCity_id()));
    }

    /**
     * Forms are the children of deliveryLayout in order, so index 0 is the first form. The index
     * shifts after a form is deleted.
     */
    static View form(Activity d, int i) {
        return ((ViewGroup) d.findViewById(R.id.deliveryLayout)).getChildAt(i);
    }

    /** Fills form i and chooses its drop-off in the address search; waits for its price. */
    static void fill(Activity d, int i, String name, String phone, String place) {
        View f = form(d, i);
        ((EditText) f.findViewById(R.id.name_reciver)).setText(name);
        ((EditText) f.findViewById(R.id.mobile_no_rec)).setText(phone);
        // The click starts the search activity, which Robolectric does not run by itself. The
        // intent is captured and started here.
        f.findViewById(R.id.destination_details).performClick();
        Intent search = shadowOf(d).getNextStartedActivity();
        Activity s = Ui.start(search);
        pick(s, place);
        Ui.idleUntil(s::isFinishing);
        // Hands the search screen's result back to the delivery screen, as the system would after
        // finish.
        shadowOf(d).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // A visible price layout shows that the form has computed its price.
        Ui.idleUntil(() -> f.findViewById(R.id.priceLayout).getVisibility() == View.VISIBLE);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static JsonArray response(String path) {
        return new JsonParser().parse(StandIn.get(Trips.API + path + "api_key=" + Trips.KEY))
                .getAsJsonObject().getAsJsonArray("response");
    }

    @Test
    public void twoDropOffsArePricedConfirmedAndShownInDeliveryDetails() {
        Activity d = open();
        fill(d, 0, "Bea", "600111222", "Bernab");
        d.findViewById(R.id.add_more_Delivery).performClick();
        fill(d, 1, "Luis", "600333444", "Retiro");
        // 4.2 km: base 2.50 and 3.2 km at 1.05; 1.6 km: base only, as the first km and any rest under 1 km are free.
        assertEquals("4 km", text(form(d, 0), R.id.distanceView));
        // The views show whole numbers: 4.2 km appears as "4 km", and the prices are 5 € and 2 €.
        // The asserted total of 7.00 is their sum.
        assertEquals("5 €", text(form(d, 0), R.id.priceValue).replaceAll("\\s+", " "));
        assertEquals("2 €", text(form(d, 1), R.id.priceValue).replaceAll("\\s+", " "));
        assertEquals("Total: €7.00", text(d.getWindow().getDecorView(), R.id.total_amount));

        // Choosing the sender as payer must clear the receiver checkbox, so only one payer is
        // chosen.
        d.findViewById(R.id.sender).performClick();
        assertFalse(((CheckBox) d.findViewById(R.id.receiver)).isChecked());
        d.findViewById(R.id.confirm_delivery).performClick();
        Ui.idleUntil(d::isFinishing);
        // A successful confirm finishes the screen with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

        // The new trip's id is read back from the app's stored preferences.
        String id = Controller.getInstance().pref.getTripid();
        JsonObject trip = Trips.trip(id);
        assertEquals("1", trip.get("is_delivery").getAsString());
        assertEquals("7.00", trip.get("trip_pay_amount").getAsString());
        // The trip is given driver 101 when it is saved, before any driver accepts.
        assertEquals("101", trip.get("driver_id").getAsString());
        JsonArray sent = response("deliveryapi/getdeliveries?trip_id=" + id + "&");
        assertEquals(2, sent.size());
        // Deliveries keep form order, so the first one carries its price of 5.0.
        assertEquals("5.0", sent.get(0).getAsJsonObject().get("pay_amount").getAsString());
        // With the sender paying, the delivery is stored as prepaid.
        assertEquals("1", sent.get(1).getAsJsonObject().get("is_prepaid").getAsString());

        Trips.driver(id, "trip_status", "accept");
        Trips.push("trip_id", id, "trip_status", "accept");
        Activity route = Ui.next(main);
        Ui.idleUntil(() -> route.findViewById(R.id.route_deliveries).isShown());
        Ui.click(route.findViewById(R.id.route_deliveries));
        Activity details = Ui.next(route);
        RecyclerView list = details.findViewById(R.id.deliveryList);
        Ui.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        List<String> shown = Ui.texts(details);
        // The shown address is the full name of the suggestion picked for the search text
        // "Bernab".
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Bea", "Luis", "€5.00", "€2.00", "Sender",
                "Estadio Santiago Bernabéu, Avenida de Concha Espina, 1, 28036 Madrid, Spain")));
    }

    @Test
    public void confirmNeedsFilledFormsAndTakesUpToElevenOfThem() {
        Activity d = open();
        // Confirming an empty first form sets one error on each of its three inputs.
        d.findViewById(R.id.confirm_delivery).performClick();
        assertEquals("Please enter a name", ((TextView) form(d, 0).findViewById(R.id.name_reciver)).getError().toString());
        assertEquals("Please enter a valid mobile number", ((TextView) form(d, 0).findViewById(R.id.mobile_no_rec)).getError().toString());
        assertEquals("Please enter the destination", ((TextView) form(d, 0).findViewById(R.id.destination_details)).getError().toString());

        // The screen starts with one form, so 11 clicks would make 12 forms. The count of 11 shows
        // that the last click is refused.
        for (int i = 0; i < 11; i++) d.findViewById(R.id.add_more_Delivery).performClick();
        assertEquals(11, ((ViewGroup) d.findViewById(R.id.deliveryLayout)).getChildCount());
        fill(d, 10, "Eva", "600555666", "Debod");
        d.findViewById(R.id.confirm_delivery).performClick();
        // Forms 0 to 9 are still empty, so the confirm is refused and the screen stays open.
        assertFalse(d.isFinishing());
        // No trip in request status was created by the refused confirm.
        assertEquals(0, response("tripapi/getusertrips?trip_status=request&").size());
    }

    @Test
    public void deletedFormsLeaveTheTotalAndTheTripAndAnEditedFormIsCheckedAgain() {
        Activity d = open();
        fill(d, 0, "Bea", "600111222", "Bernab");
        d.findViewById(R.id.add_more_Delivery).performClick();
        // Deleting the only priced form leaves one empty form and a total of 0 €.
        form(d, 0).findViewById(R.id.deleteDelevery).performClick();
        assertEquals("Total: 0 €", text(d.getWindow().getDecorView(), R.id.total_amount).replaceAll("\\s+", " "));

        d.findViewById(R.id.add_more_Delivery).performClick();
        fill(d, 1, "Luis", "600333444", "Retiro");
        // The unpriced form ahead of Luis's kept his price out of the total until it is deleted.
        form(d, 0).findViewById(R.id.deleteDelevery).performClick();
        assertEquals("Total: €2.00", text(d.getWindow().getDecorView(), R.id.total_amount));

        // Adds a blank form, and the confirm fails on it. That form, now at index 1, is then
        // deleted, leaving Luis's form alone at index 0.
        d.findViewById(R.id.add_more_Delivery).performClick();
        d.findViewById(R.id.confirm_delivery).performClick();
        form(d, 1).findViewById(R.id.deleteDelevery).performClick();
        ((EditText) form(d, 0).findViewById(R.id.name_reciver)).setText("");
        d.findViewById(R.id.confirm_delivery).performClick();
        // The refused confirm leaves the button enabled, so the user can correct the form and try
        // again.
        assertTrue(d.findViewById(R.id.confirm_delivery).isEnabled());

        ((EditText) form(d, 0).findViewById(R.id.name_reciver)).setText("Eva");
        d.findViewById(R.id.confirm_delivery).performClick();
        Ui.idleUntil(d::isFinishing);
        String id = Controller.getInstance().pref.getTripid();
        JsonObject trip = Trips.trip(id);
        // Editing only the name keeps the form's earlier price of 2.00.
        assertEquals("2.00", trip.get("trip_pay_amount").getAsString());
        JsonArray sent = response("deliveryapi/getdeliveries?trip_id=" + id + "&");
        assertEquals(1, sent.size());
        assertEquals("Eva", sent.get(0).getAsJsonObject().get("u_fname").getAsString());
        // With a single delivery, the trip's drop latitude equals that delivery's latitude.
        assertEquals(sent.get(0).getAsJsonObject().get("delivery_latitude").getAsString(), trip.get("trip_scheduled_drop_lat").getAsString());
    }

    static Activity details(String tripId) {
        return Ui.start(new Intent(RuntimeEnvironment.getApplication(), DeliveryDetailsActivity.class)
                .putExtra("tripHistory", new ParseJson(null).parseSingleTrip(Trips.trip(tripId).toString())));
    }

    @Test
    public void deliveryDetailsLoadOnceForATripWithoutDriverOrDeliveriesAndShowTheWholeAmount() {
        Trips.signIn();
        // Saves a delivery trip with no driver, then adds one prepaid delivery to it directly
        // through the API.
        String unassigned = Trips.save("is_delivery", "1");
        StandIn.post(Trips.API + "deliveryapi/addmultipledelivery", Trips.map("api_key", Trips.KEY, "trip_id", unassigned,
                "is_prepaid", "1", "deliveries[0]", "{\"u_fname\":\"Bea\",\"pay_amount\":\"12.75\"}"));
        Activity shown = details(unassigned);
        RecyclerView list = shown.findViewById(R.id.deliveryList);
        Ui.idleUntil(() -> list.getChildCount() == 1);
        // The amount 12.75 appears in full as €12.75.
        assertTrue(Ui.texts(shown).toString(), Ui.texts(shown).containsAll(java.util.Arrays.asList("Bea", "€12.75")));

        // A trip with a driver but no deliveries must give an adapter with zero items, not a list
        // that never loads.
        RecyclerView none = details(Trips.save("is_delivery", "1", "driver_id", "101")).findViewById(R.id.deliveryList);
        Ui.idleUntil(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryRequestWithoutNetworkIsTold() {
        Activity d = open();
        StandIn.stop();
        Ui.start(d.getIntent());
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textView16) != null);
        // The dialog text must be the localized internet message for the key
        // k_com_s18_setting_internet_msg.
        assertEquals(Localizer.getLocalizerString("k_com_s18_setting_internet_msg"), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView16));
    }
}
