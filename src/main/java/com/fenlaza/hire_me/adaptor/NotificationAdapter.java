/*
 * Binds a list of NotificationResponse objects to RecyclerView rows inflated from
 * row_notification, filling each row's title, message and formatted creation time. A click on a
 * row starts NotificationDetails through the stored Activity and passes the whole notification as
 * a Serializable extra under "notificationResponse". The constructor stores the list by reference,
 * so later changes to it show once the adapter is notified.
 */
package com.fenlaza.hire_me.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaza.hire_me.NotificationDetails;
import com.fenlaza.hire_me.R;
import com.fenlaza.hire_me.utils.Utils;

import java.util.ArrayList;

/**
 * Lists notifications; tapping a row opens it in NotificationDetails.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private ArrayList<NotificationResponse> notifications;
    /**
     * This Activity is used both to build the Intent and to start the details screen.
     */
    private Activity activity;

    public NotificationAdapter(ArrayList<NotificationResponse> notifications, Context context, Activity activity) {
        this.notifications = notifications;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so that the click listener below captures this row's notification instead of
        // looking the position up later.
        final NotificationResponse notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        holder.message.setText(notification.getMessage());
        // Utils turns the raw created string into display text.
        holder.time.setText(Utils.getTimeForNotification(notification.getCreated()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NotificationDetails.class);
                // Passing the object works because NotificationResponse implements Serializable;
                // the receiving screen has to read it with this same key.
                intent.putExtra("notificationResponse", notification);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder so that binding a recycled row does no findViewById calls.
         */
        TextView title, message, time;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.notification_title);
            message = (TextView) view.findViewById(R.id.notification_message);
            time = (TextView) view.findViewById(R.id.notification_time);
        }
    }
}
