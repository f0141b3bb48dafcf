/*
 * Supplies rows for an autocomplete list of place suggestions, one row per PlaceAutoComplete in
 * the list given at construction. getView splits each description on commas. The first text view
 * shows every segment but the last, joined back with commas, and the second shows the whole
 * description. Rows are reused through a holder kept in the view's tag, and getCount reads the
 * same list.
 */
package com.fenlaza.hire_me.MapHelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlaza.hire_me.MapHelper.model.PlaceAutoComplete;
import com.fenlaza.hire_me.R;

import java.util.List;
import java.util.StringTokenizer;

public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {

    Context context;
    /**
     * The same list is handed to the ArrayAdapter constructor; getView and getCount index this
     * reference directly.
     */
    List<PlaceAutoComplete> Places;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> Places, Activity activity) {
        super(context, R.layout.autocomplete_row, Places);
        this.context = context;
        this.Places = Places;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.autocomplete_row, parent, false);
            viewHolder.name = convertView.findViewById(R.id.place_name);
            viewHolder.location = convertView.findViewById(R.id.place_detail);
            // The holder rides in the tag so a reused row skips the findViewById lookups.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.Place = Places.get(position);
        StringTokenizer tokens = new StringTokenizer(viewHolder.Place.getPlaceDesc(), ",");
        StringBuilder newString = new StringBuilder();
        // The count is read once: countTokens() shrinks as each token is taken.
        int count = tokens.countTokens();
        // Starting at 1 takes one token fewer than there are, which drops the last segment: "Cafe,
        // Main St, Springfield" gives 3 tokens, i runs 1 and 2, and the name becomes "Cafe, Main
        // St". A description with one segment or none leaves the name empty.
        for (int i = 1; i < count; i++) {
            if (i == count - 1) {

                newString.append(tokens.nextToken());
            } else {
                newString.append(tokens.nextToken());
                newString.append(",");
            }

        }
        viewHolder.name.setText(newString);

        try {
            viewHolder.location.setText(Places.get(position).getPlaceDesc());
        } catch(Exception ex) {
        }

        return convertView;
    }

    class ViewHolder {
        PlaceAutoComplete Place;
        TextView name;
        TextView location;
    }

    @Override
    public int getCount() {
        return Places.size();
    }

}
