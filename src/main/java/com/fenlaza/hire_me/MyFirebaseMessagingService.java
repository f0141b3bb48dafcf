/*
 * Handles Firebase Cloud Messaging data pushes and token refreshes. onMessageReceived chooses by
 * the "type" key. "notif" posts a fixed notification with id 144, which a timer removes after 10 s
 * together with its channel. Any other message is checked against the trip stored in Controller
 * prefs. If it matches, it updates that trip state and gives the data map to Controller. It then
 * either sends a local broadcast when an activity is visible or posts notification 10010, whose
 * tap target depends on trip_status. onNewToken saves the token, uploads it only for a logged-in
 * user, and broadcasts "registrationComplete". The notification manager, channel, intent and stack
 * builder are kept in fields and shared with the timer tasks.
 */
package com.fenlaza.hire_me;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenlaza.hire_me.chat.ChatActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    public MyFirebaseMessagingService() {

    }


    /**
     * The timer tasks read this field when they run, not a captured local, so it may still hold a
     * manager fetched by an earlier message in the same service instance.
     */
    private NotificationManager mNotificationManager;
    /**
     * Both fields are overwritten on every message that builds a notification.
     */
    Intent resultIntent;
    TaskStackBuilder stackBuilder;

    /**
     * Set only on the "notif" path on API 26+, and read later by that path's timer to delete the
     * channel by its id.
     */
    NotificationChannel mChannel;
    /**
     * Turns null into "" and plays the arrival sound only when the status is "arrive" in any
     * letter case. For example "ARRIVE" plays it, while "begin" and null play nothing.
     */
    public static void playVoice(String pushType) {
        String mpushType = "";
        if(pushType != null){
            mpushType = pushType;
        }

        // status update for push notifications
        if (mpushType != null && mpushType.equalsIgnoreCase("arrive")) {
            Controller.getInstance().playNotificationSound(R.raw.taxi_arrived);
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // The cast requires the application class to be Controller; with any other class it throws
        // ClassCastException.
        Controller controller = (Controller) getApplicationContext();

        Log.d(TAG, "Received onMessageReceived()");
        Log.d(TAG, "Bundle data: " + message.getData());
        Log.d(TAG, "From: " + message.getFrom());

        Map<String, String> data = message.getData();

        Bitmap bitmap;
        NotificationCompat.Builder mBuilder;
        Uri defaultSoundUri;

        // Every notification posted here uses the system's default notification sound.
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap mbitmap;

        // The type check ignores case, so "NOTIF" also takes this branch; a missing or null "type"
        // falls through to the trip handling.
        if (data.containsKey("type") && data.get("type") != null && data.get("type").equalsIgnoreCase("notif")) {

            CharSequence notificationTitle = getString(R.string.app_name);
            // All notifications in this service use this one channel id.
            mBuilder = new NotificationCompat.Builder(this, "user_channelid_001");
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mbitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            mBuilder.setContentTitle(notificationTitle).setLargeIcon(mbitmap)
                    .setContentText(data.get("price"));
            mBuilder.setLights(Color.RED, 3000, 3000);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            Notification notification = mBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
            // Tapping opens MainScreenActivity, using request code 0 and no PendingIntent flags.
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainScreenActivity.class), 0));

            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // On API 26+ a notification is shown only if its channel exists, so the channel is
            // created before notify().
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mChannel = new NotificationChannel("user_channelid_001", "Rocab Rider",NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // The id is fixed, so a newer "notif" push replaces the one already shown instead of
            // adding a second.
            mNotificationManager.notify(144, mBuilder.build());
            // The task first runs after 10000 ms and cancels its own timer, so the 1000 ms period
            // never repeats. In that single run it removes notification 144 and, on API 26+, the
            // channel.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mNotificationManager.cancel(144);
                    timer.cancel();

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        if (mChannel != null) {
                            mNotificationManager.deleteNotificationChannel(mChannel.getId());
                        }
                    }

                }
            }, 10000, 1000);
        } else {
            // While Controller marks a trip as being cancelled, nothing is stored, broadcast or
            // posted; only the cleanup timer at the end gets scheduled.
            if (!controller.isCancelingTrip) {


                String tripStatus = null, tripId = null, msg = null, delivery_id = null;
                // An empty data map skips the trip check and carries on with every value null.
                // When no activity is visible, that null status reaches the default case and opens
                // MainScreenActivity.
                if (data.size() > 0) {
                    tripId = data.get("trip_id");
                    msg = data.get("price");
                    tripStatus = data.get("trip_status");
                    delivery_id = data.get("delivery_id");

                    String activeTripIdPref = controller.pref.getTripid();
                    boolean activeTripExist = controller.pref.hasTrip();


                    // A message passes when its trip_id equals the stored trip id, or when it is
                    // an "accept" and no trip is stored. For example, with stored "42", status
                    // "begin" on trip "42" passes, and "accept" on trip "43" returns; with nothing
                    // stored, "accept" on "43" passes.
                    if ((activeTripIdPref != null && activeTripIdPref.equals(tripId)) || (tripStatus != null && tripStatus.equalsIgnoreCase("accept") && !activeTripExist)) {
                        if (tripStatus != null && tripStatus.equalsIgnoreCase("accept")) {
                            // Only "accept" sets the running flag; no other status changes it.
                            controller.pref.setTripRunningStatus(true);

                        }
                        // Each of the three values is overwritten, with null when its key is
                        // missing from the message.
                        controller.pref.setTripStatus(tripStatus);
                        controller.pref.setTripId(tripId);
                        controller.pref.setDELIVERY_ID(delivery_id);

                    } else {
                        // Returning here also skips the cleanup timer at the end of the method.
                        return;
                    }
                }

                // The whole data map is handed to Controller; the broadcast below carries no
                // extras, so this is the only place the payload is made available.
                controller.setRemoteMessageData(data);



                // When an activity is visible, no system notification is posted, only the local
                // "some_custom_id" broadcast and the arrival sound.
                if (Controller.isActivityVisible()) {
                    Log.d(TAG, "onMessageReceived: ");
                    Intent intent = new Intent("some_custom_id");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    playVoice(tripStatus);
                } else {


                    // The chat check ignores case, so every spelling of "chat" is handled here
                    // with ChatActivity as the tap target.
                    if (tripStatus != null && tripStatus.equalsIgnoreCase("chat")) {
                        controller.setPush(true);
                        bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

                        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                        inboxStyle.addLine(msg);

                        mBuilder = new NotificationCompat.Builder(this, "user_channelid_001")
                                .setSmallIcon(R.drawable.ic_stat_drive_eta)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(msg)
                                .setTicker(getString(R.string.app_name))
                                .setAutoCancel(true);
                        // Both branches set the same large icon. The small icon is the drawable on
                        // Lollipop and later, and the launcher mipmap before that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mBuilder.setSmallIcon(R.drawable.ic_stat_drive_eta);
                            mBuilder.setLargeIcon(bitmap);

                        } else {
                            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                            mBuilder.setLargeIcon(bitmap);
                        }
                        mBuilder.setLights(Color.RED, 3000, 3000);
                        mBuilder.setSound(defaultSoundUri);
                        mBuilder.setAutoCancel(true);
                        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        // The chat notification opens ChatActivity with the message's trip_id and
                        // an empty "chat_with" extra.
                        resultIntent = new Intent(this, ChatActivity.class);
                        stackBuilder = TaskStackBuilder.create(this);

                        // addParentStack adds the parent activities that the manifest declares for
                        // FragmentRouteNavigation.
                        stackBuilder.addParentStack(FragmentRouteNavigation.class);

                        resultIntent.putExtra("chat_with", "");
                        resultIntent.putExtra("trip_id", tripId);
                        stackBuilder.addNextIntent(resultIntent);

                        // Because of request code 0 and FLAG_UPDATE_CURRENT, a later chat push
                        // rewrites the extras of the matching pending intent, so the tap carries
                        // the newest trip_id.
                        PendingIntent resultPIntent = PendingIntent.getActivity(this, 0, resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(resultPIntent);
                        Notification notification = mBuilder.getNotification();
                        // FLAG_INSISTENT repeats the sound until the notification is cancelled or
                        // opened, and the 10 s timer below sets the upper limit on that.
                        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
                        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            // This is the same channel id as the "notif" path; creating a channel
                            // that already exists again is allowed.
                            NotificationChannel notificationChannel = new NotificationChannel("user_channelid_001", "Rocab Driver", importance);
                            mNotificationManager.createNotificationChannel(notificationChannel);
                        }
                        if (mNotificationManager != null) {
                            // Chat and status notifications share id 10010, so each one replaces
                            // the one before it.
                            mNotificationManager.notify(10010, notification);
                        }
                        playVoice(tripStatus);

                    } else {
                        // For every status except chat, the tap target is chosen by the switch
                        // below.
                        controller.setPush(true);
                        bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

                        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                        inboxStyle.addLine(msg);

                        mBuilder = new NotificationCompat.Builder(this, "user_channelid_001")
                                .setSmallIcon(R.drawable.ic_stat_drive_eta)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(msg)
                                .setTicker(getString(R.string.app_name))
                                .setAutoCancel(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mBuilder.setSmallIcon(R.drawable.ic_stat_drive_eta);
                            mBuilder.setLargeIcon(bitmap);

                        } else {
                            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                            mBuilder.setLargeIcon(bitmap);
                        }
                        mBuilder.setLights(Color.RED, 3000, 3000);
                        mBuilder.setSound(defaultSoundUri);
                        mBuilder.setAutoCancel(true);
                        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                        // "paid" and "Paid" open FareActivity. Every other unlisted status, or none,
                        // opens MainScreenActivity.
                        switch (tripStatus == null ? "" : tripStatus) {
                            case "accept":
                                resultIntent = new Intent(this, FragmentRouteNavigation.class);
                                stackBuilder = TaskStackBuilder.create(this);
                                stackBuilder.addParentStack(FragmentRouteNavigation.class);
                                stackBuilder.addNextIntent(resultIntent);
                                break;
                            case "begin":
                                resultIntent = new Intent(this, FragmentRouteNavigation.class);
                                // "receiver"="yes" is added only when delivery_id is a real value:
                                // not null, not the text "null", not blank and not "0". For
                                // example "17" adds it, and "0" or "  " do not.
                                if (delivery_id != null && !delivery_id.equals("null") && delivery_id.trim().length() != 0 && !delivery_id.equals("0")) {
                                    resultIntent.putExtra("receiver", "yes");
                                }
                                stackBuilder = TaskStackBuilder.create(this);
                                stackBuilder.addParentStack(FragmentRouteNavigation.class);
                                stackBuilder.addNextIntent(resultIntent);
                                break;
                            case "arrive":
                                resultIntent = new Intent(this, FragmentRouteNavigation.class);
                                stackBuilder = TaskStackBuilder.create(this);
                                stackBuilder.addParentStack(FragmentRouteNavigation.class);
                                stackBuilder.addNextIntent(resultIntent);
                                break;
                            case "chat":
                                resultIntent = new Intent(this, FragmentRouteNavigation.class);
                                stackBuilder = TaskStackBuilder.create(this);
                                stackBuilder.addParentStack(FragmentRouteNavigation.class);
                                resultIntent.putExtra("chat_with", "");
                                stackBuilder.addNextIntent(resultIntent);

                                break;
                            case "p_cancel_drop":
                                resultIntent = new Intent(this, FragmentRouteNavigation.class);
                                stackBuilder = TaskStackBuilder.create(this);
                                stackBuilder.addParentStack(FragmentRouteNavigation.class);
                                stackBuilder.addNextIntent(resultIntent);
                                break;
                            case "completed":
                                resultIntent = new Intent(this, FragmentRouteNavigation.class);
                                stackBuilder = TaskStackBuilder.create(this);
                                stackBuilder.addParentStack(FragmentRouteNavigation.class);
                                stackBuilder.addNextIntent(resultIntent);
                                break;
                            case "paid":
                            case "Paid":
                                resultIntent = new Intent(this, FareActivity.class);
                                stackBuilder = TaskStackBuilder.create(this);
                                stackBuilder.addParentStack(FareActivity.class);
                                stackBuilder.addNextIntent(resultIntent);
                                break;
                            default:
                                resultIntent = new Intent(this, MainScreenActivity.class);
                                stackBuilder = TaskStackBuilder.create(this);
                                stackBuilder.addParentStack(FragmentRouteNavigation.class);
                                stackBuilder.addNextIntent(resultIntent);


                                break;
                        }
                        stackBuilder.addNextIntent(resultIntent);
                        // If the target activity is already in the task, CLEAR_TOP with SINGLE_TOP
                        // reuses that instance, finishes the activities above it and delivers the
                        // intent to it.
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);


                        // FLAG_CANCEL_CURRENT cancels the existing matching pending intent and
                        // creates a new one, so the latest target and extras apply.
                        PendingIntent resultPIntent = PendingIntent.getActivity(this, 0, resultIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                        mBuilder.setContentIntent(resultPIntent);
                        Notification notification = mBuilder.getNotification();
                        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;


                        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel notificationChannel = new NotificationChannel("user_channelid_001", "Rocab Driver", importance);
                            mNotificationManager.createNotificationChannel(notificationChannel);
                        }
                        mNotificationManager.notify(10010, notification);
                        playVoice(tripStatus);
                    }
                }
            }
            // Notification 10010 is removed 10 s after any message that gets past the trip filter.
            // The timer ends after its first run, whether or not a notification manager was fetched.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This can be null when no path fetched a manager, for example when the
                    // message took the visible-activity path in a fresh service instance.
                    if (mNotificationManager != null) {
                        mNotificationManager.cancel(10010);
                    }
                    timer.cancel();
                }
            }, 10000, 30000);
        }


    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        Log.d("my tokn=====1", refreshedToken);
        // The token is saved (and possibly uploaded) before the broadcast, so receivers of
        // "registrationComplete" can already read it from prefs.
        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);

        // The local broadcast carries the new token in the "token" extra.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    /**
     * Only logs the token; the actual upload happens in storeRegIdInPref through
     * DeviceTokenService.
     */
    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    private void storeRegIdInPref(String token) {
        Log.d("my tokn=====6", token);
        // commit() writes synchronously, so the token is on disk before
        // the upload starts.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();

        // When no user is logged in, the token is kept only under "regId" in the "ah_firebase"
        // prefs.
        if (((Controller) getApplication()).isUserLoggedIn()) {
            DeviceTokenService.sendDeviceTokenToServer(((Controller) getApplication()), token);
        }

    }


}
