/*
 * Binds a list of ChatModel messages to RecyclerView rows, one layout per side. A row's view type
 * comes from the model's viewType: 0, set for the user's own messages, inflates chat_item_right,
 * and 1 inflates chat_item_left. The adapter keeps the list reference it is given, so it reads the
 * same list ChatActivity appends to. The sender name is shown only on received rows.
 */
package com.fenlaza.hire_me.chat;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaza.hire_me.R;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
    private Activity activity;
    private Typeface typeface;
    private ArrayList<ChatModel> chatModels;

    public ChatListAdapter(Activity activity, ArrayList<ChatModel> chatModels) {
        this.activity = activity;
        this.chatModels = chatModels;

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView userName, time, message;
        ImageView requestAcceptButton;

        ViewHolder(View v) {
            super(v);
            userName = v.findViewById(R.id.name);
            time = v.findViewById(R.id.time);
            message = v.findViewById(R.id.message_body);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        Log.e("viewTYpe", viewType + "null view");
        int layout = -1;
        // Only view types 0 and 1 choose a layout.
        switch (viewType) {
            case 0:
                layout = R.layout.chat_item_right;
                break;
            case 1:
                layout = R.layout.chat_item_left;
                break;
        }
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Own messages hide the name. The visibility is set in both branches because recycled
        // holders keep their previous state.
        if (getItemViewType(position) == 0) {
            holder.userName.setVisibility(View.GONE);

        } else {
            holder.userName.setVisibility(View.VISIBLE);
        }
        holder.userName.setText(chatModels.get(position).getUserName());
        holder.time.setText(chatModels.get(position).getTime());
        // getMessage returns the raw text field, unlike getText, which returns "" for null.
        holder.message.setText(chatModels.get(position).getMessage());


    }

    @Override
    public int getItemViewType(int position) {
        Log.e("returnViewType", chatModels.get(position).getViewType() + "return");
        return chatModels.get(position).getViewType();


    }

    @Override
    public int getItemCount() {
        return chatModels.size();
    }


    @Override
    public long getItemId(int position) {
        // Positions double as item ids.
        return position;
    }
}
