/*
 * Checks the fare breakdown screen for trip 1, which is fetched from the trips API, parsed into a
 * TripHistory and passed as the tripHistory extra. It verifies the total, the currency and two
 * breakdown lines, and that the promo row is hidden. It also checks that the fare policy row opens
 * FairPolicyActivity loading the fare_policy_url setting.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FareDetailsActivityTest extends AppTestBase {


    @Test
    public void showsTheTripsFareAndOpensTheFarePolicy() {
        Trips.signIn();
        TripHistory trip = new ParseJson(RuntimeEnvironment.getApplication())
                .parseSingleTrip(StandIn.post(Trips.API + "tripapi/gettrips", Trips.map("api_key", Trips.KEY, "trip_id", "1")));
        Activity details = Ui.start(new Intent(RuntimeEnvironment.getApplication(), FareDetailsActivity.class).putExtra("tripHistory", trip));

        // The total carries no currency sign; the symbol sits in its own view, while the breakdown
        // lines include it.
        assertEquals("9.80", ((TextView) details.findViewById(R.id.tvFare)).getText().toString());
        assertEquals("€", ((TextView) details.findViewById(R.id.tvCurrency)).getText().toString());
        assertEquals("€2.50", ((TextView) details.findViewById(R.id.tvBaseFare)).getText().toString());
        assertEquals("€0.89", ((TextView) details.findViewById(R.id.tvGTL)).getText().toString());
        // No promo was used on this trip, so its row is gone.
        assertEquals(View.GONE, details.findViewById(R.id.layoutPromo).getVisibility());

        Ui.click(details.findViewById(R.id.layoutFarePolicy));
        Activity policy = Ui.next(details);
        assertTrue(policy instanceof FairPolicyActivity);
        assertEquals(Controller.getInstance().getSettingsValueForKeyEmpty("fare_policy_url"),
                shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl());
        // Also requires the policy URL to be https.
        assertTrue(shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith("https://"));
    }
}
