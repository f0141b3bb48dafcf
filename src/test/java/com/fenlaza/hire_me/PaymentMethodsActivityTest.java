/*
 * Tests PaymentMethodsActivity against the signed-in user's saved cards: listing them, adding one
 * through AddPaymentMethodActivity, picking a default, detaching cards, and the payment method
 * stored on the server. The open helper signs in and waits for the single starting card. The cards
 * helper turns the visible rows into strings, so whole list states compare in one equals. The
 * addCard helper types a card, confirms the success dialog, then pauses and resumes the list
 * screen before the caller polls for the new row.
 */
package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.stripe.android.view.CardInputWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentMethodsActivityTest extends AppTestBase {
    private static ActivityController<PaymentMethodsActivity> open() {
        Activity main = Ui.signIn("ana@example.com", "secret1");
        ActivityController<PaymentMethodsActivity> c = Robolectric.buildActivity(PaymentMethodsActivity.class,
                Ui.menu(main, "Payment methods")).setup();
        // Ready only once exactly one row is listed, ending 4242 and checked.
        Ui.idleUntil(() -> cards(c.get()).equals(listOf("4242*")));
        return c;
    }

    /** Last digits of the listed cards, "*" marking the checked one. */
    private static List<String> cards(Activity screen) {
        // Example: two rows ending 4444 and 4242, with the second checked, give ["4444", "4242*"].
        RecyclerView list = screen.findViewById(R.id.listPaymentMethods);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.cardLastDigits)).getText() + (((RadioButton) row.findViewById(R.id.radio1)).isChecked() ? "*" : ""));
        }
        return out;
    }

    private static List<String> listOf(String... s) {
        return Arrays.asList(s);
    }

    /**
     * The index counts attached child views, in the same order that cards reports.
     */
    private static View row(Activity screen, int i) {
        return ((RecyclerView) screen.findViewById(R.id.listPaymentMethods)).getChildAt(i);
    }

    private static AlertDialog alert() {
        // Dialogs can appear after an asynchronous reply, so this polls until the latest dialog is
        // an AlertDialog that is showing.
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Adds a card through AddPaymentMethodActivity as the user types it, then comes back to the list. */
    private static void addCard(ActivityController<PaymentMethodsActivity> c, String number) {
        c.get().findViewById(R.id.btnAdd).performClick();
        Activity add = Ui.next(c.get());
        CardInputWidget card = add.findViewById(R.id.cardInputWidget);
        card.setCardNumber(number);
        // Expiry and CVC are fixed; only the number varies, and its last four digits become the
        // new row's label.
        card.setExpiryDate(12, 2031);
        card.setCvcCode("123");
        add.findViewById(R.id.btnAdd).performClick();
        AlertDialog done = alert();
        assertEquals("Payment method added successfully", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idleUntil(add::isFinishing);
        // Pausing and resuming returns the list screen to the foreground, as happens after the add
        // screen closes.
        c.pause().resume();
    }

    @Test
    public void listsCardsAddsOneThroughStripeAndSavesTheChosenDefault() {
        ActivityController<PaymentMethodsActivity> c = open();
        assertTrue(Ui.texts(c.get()).containsAll(listOf("visa", "12/2030")));
        addCard(c, "5555555555554444");
        // The new card is listed first and the old default stays checked.
        Ui.idleUntil(() -> cards(c.get()).equals(listOf("4444", "4242*")));

        // Tapping a row's front layout moves the check to that card.
        row(c.get(), 0).findViewById(R.id.front_layout).performClick();
        Ui.idleUntil(() -> cards(c.get()).equals(listOf("4444*", "4242")));
        c.get().findViewById(R.id.btnContinue).performClick();
        Ui.idleUntil(() -> c.get().isFinishing());
        // Continue saves the choice. The server's pay_method must be a new pm_ id other than
        // pm_standin1, and the logged-in user must hold the same value.
        String chosen = Ui.serverUser(Trips.KEY).get("pay_method").getAsString();
        assertTrue(chosen.startsWith("pm_") && !chosen.equals("pm_standin1"));
        assertEquals(chosen, Controller.getInstance().getLoggedUser().getPay_method());
    }

    @Test
    public void detachingTheDefaultCardClearsItAReloadDropsAStaleChoiceAndTheLastCardLeadsToAddingOne() {
        ActivityController<PaymentMethodsActivity> c = open();
        addCard(c, "5555555555554444");
        Ui.idleUntil(() -> cards(c.get()).equals(listOf("4444", "4242*")));

        // Detaching the checked card 4242 leaves 4444 unchecked and sets the server's pay_method
        // to an empty string.
        row(c.get(), 1).findViewById(R.id.tvDeleteCard).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idleUntil(() -> cards(c.get()).equals(listOf("4444")));
        assertEquals("", Ui.serverUser(Trips.KEY).get("pay_method").getAsString());
        row(c.get(), 0).findViewById(R.id.front_layout).performClick();
        Ui.idleUntil(() -> cards(c.get()).equals(listOf("4444*")));
        // After 4444 is picked, adding a card ending 5556 leaves no row checked. Continue is then
        // refused with a toast and the screen stays open.
        addCard(c, "4000056655665556");
        Ui.idleUntil(() -> cards(c.get()).equals(listOf("5556", "4444")));
        c.get().findViewById(R.id.btnContinue).performClick();
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());

        // Deleting down to one card and then detaching it finishes this screen and starts
        // AddPaymentMethodActivity.
        row(c.get(), 0).findViewById(R.id.tvDeleteCard).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idleUntil(() -> cards(c.get()).equals(listOf("4444")));
        row(c.get(), 0).findViewById(R.id.tvDeleteCard).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.next(c.get()) instanceof AddPaymentMethodActivity);
        assertTrue(c.get().isFinishing());
    }
}
