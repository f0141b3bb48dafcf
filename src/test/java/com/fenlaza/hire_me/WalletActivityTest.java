/*
 * Checks the wallet screen against the server's seeded data for two users: the balance and its
 * colour, the transaction rows, and what tapping each row opens (a trip dialog, a details screen
 * or nothing). It also covers a declined top-up, paging ten rows at a time behind a Load more
 * footer, and pull-to-refresh back to the first page. The last test covers the delivery list,
 * which shares the layout. Each check first waits for the background loads to settle.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaza.hire_me.custom.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class WalletActivityTest extends AppTestBase {
    /**
     * getCount includes footer views such as Load more, so they are taken off to count only
     * transaction rows.
     */
    private static int rows(XListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String balance(Activity wallet) {
        return ((TextView) wallet.findViewById(R.id.wallet_balance)).getText().toString();
    }

    /** Books a trip for ana on the server and pays it from her wallet. */
    private static void payTripFromWallet(String amount) {
        Trips.driver(Trips.save(), "trip_pay_status", "Paid", "trip_pay_mode", "Wallet", "trip_pay_amount", amount);
    }

    @Test
    public void showsBalanceAndTransactionsOpensATripAndAddMoneyIsDeclined() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity wallet = Ui.start(Ui.menu(main, "Wallet"));
        XListView list = wallet.findViewById(R.id.listtransaction);
        // Transactions load in the background, so this waits until ana's three seeded rows are in.
        Ui.idleUntil(() -> rows(list) == 3);
        assertEquals("€25.50", balance(wallet));
        // A positive balance is drawn in this green; a negative one takes colorPrimary, as the
        // third test checks.
        assertEquals(Color.rgb(34, 139, 34), ((TextView) wallet.findViewById(R.id.wallet_balance)).getCurrentTextColor());
        assertTrue(Ui.texts(wallet).containsAll(Arrays.asList("+€7.90", "-€12.40 (Wallet)", "Trip Id : 2", "Recharge")));

        // The server lists transactions newest first, so the trip payment is the second row and
        // the recharge the first.
        View tripRow = list.getChildAt(1);
        assertEquals("Trip Id : 2", ((TextView) tripRow.findViewById(R.id.trans_desc)).getText().toString());
        tripRow.findViewById(R.id.relative).performClick();
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.driver_name) != null);
        Dialog trip = ShadowDialog.getLatestDialog();
        assertEquals("Javier Moreno", ((TextView) trip.findViewById(R.id.driver_name)).getText().toString());
        assertEquals("€12.40", ((TextView) trip.findViewById(R.id.tvPayAmount)).getText().toString());
        trip.findViewById(R.id.close).performClick();

        // Tapping the recharge row opens a details screen showing the order and wallet transaction
        // ids rather than a trip dialog.
        list.getChildAt(0).findViewById(R.id.relative).performClick();
        Activity details = Ui.next(wallet);
        assertTrue(Ui.texts(details).containsAll(Arrays.asList("Money added successfully", "7.90", "Wallet transaction ID: WT1003",
                "Order ID: ch_standin1003")));

        wallet.findViewById(R.id.add_money).performClick();
        Activity addMoney = Ui.next(wallet);
        assertTrue(addMoney instanceof AddMoneyActivity);
        ((EditText) addMoney.findViewById(R.id.etAmount)).setText("10");
        addMoney.findViewById(R.id.btnPay).performClick();
        // The card is declined, so the screen stays open and the stored wallet balance is still
        // 25.50.
        Ui.awaitToast("Your card was declined.");
        assertFalse(addMoney.isFinishing());
        assertEquals("25.50", Ui.serverUser(Trips.KEY).get("u_wallet").getAsString());
    }

    @Test
    public void aRowWithoutDetailsShowsAndATripOfAnUnratedDriverWithoutPromoAmountOpens() {
        // Before sign-in, bruno's trip 4 is set on the server to driver 106 with an empty promo
        // amount; the empty value is stored as given, and the dialog must show it as €0.00.
        StandIn.post(Trips.API + "tripapi/updatetrip", Trips.map("api_key", "ak_standin_bruno_91d2", "trip_id", "4", "driver_id", "106", "trip_promo_amt", ""));
        Activity main = Ui.signIn("bruno@example.com", "secret2");
        Activity wallet = Ui.start(Ui.menu(main, "Monedero"));
        XListView list = wallet.findViewById(R.id.listtransaction);
        Ui.idleUntil(() -> rows(list) == 2);
        // This row has no description; tapping it must start no WalletDetails screen, which the
        // loop below checks for every started activity.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.trans_desc)).getText().toString());
        assertEquals("+€10.00", ((TextView) list.getChildAt(1).findViewById(R.id.trans_amount)).getText().toString());
        list.getChildAt(1).findViewById(R.id.relative).performClick();
        for (Intent started; (started = shadowOf(wallet).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(started.getComponent()).contains("WalletDetails"));

        list.getChildAt(0).findViewById(R.id.relative).performClick();
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.driver_name) != null);
        Dialog trip = ShadowDialog.getLatestDialog();
        assertEquals("Tom Hughes", ((TextView) trip.findViewById(R.id.driver_name)).getText().toString());
        // This driver has no rating, so the rating view is hidden.
        assertEquals(View.GONE, trip.findViewById(R.id.driver_average_rating).getVisibility());
        assertEquals("€0.00", ((TextView) trip.findViewById(R.id.promo_amount)).getText().toString());
    }

    @Test
    public void negativeBalanceIsRedAndListPagesByTenWithRefreshFromTheStart() {
        // Ten wallet payments of 3.00 take ana from 25.50 to -4.50 and add ten rows to her three,
        // 13 in all; the first page shows ten of them.
        for (int i = 0; i < 10; i++) payTripFromWallet("3.00");
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity wallet = Ui.start(Ui.menu(main, "Wallet"));
        XListView list = wallet.findViewById(R.id.listtransaction);
        Ui.idleUntil(() -> rows(list) == 10);
        assertEquals("-€4.50", balance(wallet));
        assertEquals(wallet.getResources().getColor(R.color.colorPrimary), ((TextView) wallet.findViewById(R.id.wallet_balance)).getCurrentTextColor());

        // The footer is the adapter's last item, and its view is built through getView so it can
        // be read and clicked.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("Load more", ((TextView) footer).getText().toString());
        footer.performClick();
        // Load more brings the last three rows, and with none left the footer is removed.
        Ui.idleUntil(() -> rows(list) == 13);
        assertEquals(0, list.getFooterViewsCount());

        // One more payment makes the balance -7.50; a pull-to-refresh reloads from the start, so
        // the list drops back to ten rows and gets its footer again.
        payTripFromWallet("3.00");
        Ui.pullToRefresh(list);
        Ui.idleUntil(() -> "-€7.50".equals(balance(wallet)) && rows(list) == 10);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void deliveryListShowsNoBalanceRefreshesWithoutNewThreadsAndOpensAddMoney() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        Activity list = Ui.start(new Intent(main, ViewDeliveryDetails.class));
        XListView rows = list.findViewById(R.id.listtransaction);
        Ui.idleUntil(() -> rows(rows) == 3);
        assertEquals("", balance(list));
        // The dispatcher thread count must be the same after a refresh, so reloading starts no new
        // network threads.
        long threads = Ui.networkDispatchers();
        Ui.pullToRefresh(rows);
        Ui.idleUntil(() -> rows(rows) == 3);
        assertEquals(threads, Ui.networkDispatchers());

        list.findViewById(R.id.add_money).performClick();
        assertTrue(Ui.next(list) instanceof AddMoneyActivity);
        // Opening Add money from the delivery list also finishes that list.
        assertTrue(list.isFinishing());
    }
}
