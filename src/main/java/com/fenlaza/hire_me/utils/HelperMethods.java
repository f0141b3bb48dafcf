/*
 * Moves an activity on to the next trip screen when a trip status arrives. Each handled status
 * unregisters the given receiver from the local broadcast manager, starts the next screen and
 * finishes the current activity. Most handled statuses lead to the route navigation screen;
 * "accept_payment_promo" leads to the fare screen.
 */
package com.fenlaza.hire_me.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlaza.hire_me.FareActivity;
import com.fenlaza.hire_me.FragmentRouteNavigation;

public class HelperMethods {

    Context context;

    public HelperMethods(Context context) {
        this.context = context;
    }



    /**
     * Statuses are matched exactly and with case. A null status makes the string switch throw. Any
     * status not listed does nothing, and the receiver stays registered.
     */
    public static void manageTripStatus(Activity context, String tripstatus, BroadcastReceiver mMessageReceiver)
    {
        Log.e("tripstatusHelper",""+tripstatus);
        switch (tripstatus) {
            case "accept": {
                // Unregistering before the switch of screens means the activity being replaced
                // gets no further status broadcasts.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
                Intent intent = new Intent(context, FragmentRouteNavigation.class);
                context.startActivity(intent);
                // Finishing takes this activity off the back stack, so Back from the next screen
                // does not return here.
                context.finish();
                break;
            }

            case "arrive": {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
                Intent intent = new Intent(context, FragmentRouteNavigation.class);
                context.startActivity(intent);
                context.finish();
                break;
            }

            case "begin": {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
                Intent intent = new Intent(context, FragmentRouteNavigation.class);
                context.startActivity(intent);
                context.finish();
                break;
            }

            case "completed": {

                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
                Intent intent = new Intent(context, FragmentRouteNavigation.class);
                context.startActivity(intent);
                context.finish();
                break;
            }

            case "accept_payment_promo": {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
                // This is the only status that opens the fare screen instead of route navigation.
                Intent intent = new Intent(context, FareActivity.class);
                context.startActivity(intent);
                context.finish();
                break;
            }

            // Both statuses fall through to the same navigation.
            case "p_cancel_drop":
            case "paid_cancel": {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
                Intent intent = new Intent(context, FragmentRouteNavigation.class);
                context.startActivity(intent);
                context.finish();
                break;
            }

        }

    }



}
