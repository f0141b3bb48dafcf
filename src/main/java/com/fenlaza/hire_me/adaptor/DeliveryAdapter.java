/*
 * Shows a list of Delivery records, one row per entry, filling payer, notes, amount, receiver name
 * and drop address on each bind. The amount is formatted through the context cast to Controller,
 * using the logged-in user's city id, so the adapter must be built with a Controller as its
 * context. Item ids are the row positions.
 */
package com.fenlaza.hire_me.adaptor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaza.hire_me.Controller;
import com.fenlaza.hire_me.R;
import com.fenlaza.hire_me.app_controller.Delivery;

import java.util.ArrayList;

public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {

    private Typeface typeface;
    private ArrayList<Delivery> deliveries;
    Context context;


    /**
     * The list is held by reference, not copied; getItemCount and each bind read it as it stands.
     */
    public DeliveryAdapter(ArrayList<Delivery> delivery, Context context) {
        this.deliveries = delivery;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Delivery delivery = deliveries.get(position);

        // A null entry skips all setters, so a reused holder keeps the text of whatever row it
        // showed before.
        if (delivery != null) {
            holder.paidBy.setText(delivery.getPaidBy());
            holder.description.setText(delivery.getDeliveryNotes());
            float amount = 0;
            try {
                // The amount text is parsed as a float, so "12.75" is shown with its fraction.
                // Null or unparsable text leaves 0 and logs the exception.
                if (delivery.getAmount() != null) amount = Float.valueOf(delivery.getAmount()).floatValue();
            } catch (Exception e) {
                Log.e(DeliveryAdapter.class.getSimpleName(), "onBindViewHolder: " + e.getMessage(), e);
            }
            // Both casts throw ClassCastException unless context is a Controller; an amount text
            // of "12.75" is formatted with the currency tied to the user's city id.
            holder.amount.setText(((Controller) context).formatAmmountWithCurrencyUnit(amount,
                    ((Controller) context).getLoggedUser().getCity_id()));
            holder.receiverName.setText(deliveries.get(position).getuName());
            holder.dropLocation.setText(deliveries.get(position).getDeliveryAddress());
        }
    }

    @Override
    public int getItemCount() {
        Log.e("deliverySize", "" + deliveries.size());
        return deliveries.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView paidBy, description, amount,
                dropLocation, receiverName;
        ImageView requestAcceptButton;

        public ViewHolder(View view) {

            super(view);
            paidBy = (TextView) view.findViewById(R.id.paid_by);
            receiverName = (TextView) view.findViewById(R.id.receiver_name);
            amount = (TextView) view.findViewById(R.id.price_Delivery);
            dropLocation = (TextView) view.findViewById(R.id.drop_location);
            description = (TextView) view.findViewById(R.id.description_Delicvcery);
        }
    }

}
