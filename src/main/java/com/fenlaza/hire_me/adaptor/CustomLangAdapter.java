/*
 * Lists LangModel names in a RecyclerView, with a right-hand drawable marking each item as checked
 * or not from getisChecked. A tap only writes the tapped position to the static selectedItem; it
 * changes no item's checked flag and triggers no rebind. Both static fields are shared by every
 * instance of the adapter.
 */
package com.fenlaza.hire_me.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaza.hire_me.R;

import java.util.ArrayList;

public class CustomLangAdapter extends RecyclerView.Adapter<CustomLangAdapter.ViewHolder> {

    private ArrayList<LangModel> listData;
    private Context context;
    private LangModel model;


    public CustomLangAdapter(Context context, ArrayList<LangModel> listData) {
        this.listData = listData;
        this.context = context;
    }

    /**
     * Stays at -100 until the first tap; getAdapterPosition can also store
     * RecyclerView.NO_POSITION (-1) when the row has no current position.
     */
    public static int selectedItem = -100;
    static int select = -20;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.language_lists, viewGroup, false);
        return new ViewHolder(view);
       }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        model = listData.get(position);
        viewHolder.languagesTv.setText(model.getName());
        if (model.getisChecked()) {
            viewHolder.languagesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.bg_radio_selected, 0 );
        } else {
            viewHolder.languagesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_radio_normal, 0 );
        }

        if (model.getisChecked()) {
            // Holds the most recently bound checked row, so with several checked items the value
            // follows bind order, not list order.
            select = position;

        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView languagesTv;

        public ViewHolder(View view) {
            super(view);
            languagesTv = view.findViewById(R.id.languagesTv);
            languagesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = getAdapterPosition();
                }
            });
        }

    }
}
