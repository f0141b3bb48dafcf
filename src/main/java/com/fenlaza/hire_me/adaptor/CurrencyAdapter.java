/*
 * Feeds a spinner of currencies from a list of City records, reading each entry's currency for the
 * rows. Position 0 is a header row that shows its entry's city name in both the closed spinner and
 * the drop-down. Other rows show the currency alone when closed and "currency | city name" in the
 * drop-down. Both row methods inflate spinner_text_currency, reuse rows through a tag-held holder
 * and apply the Karla font on every bind. getCityId and getCountryCode read the same list by
 * spinner position, and setCountryCodes swaps the list and refreshes.
 */
package com.fenlaza.hire_me.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlaza.hire_me.City;
import com.fenlaza.hire_me.R;

import java.util.ArrayList;

public class CurrencyAdapter extends ArrayAdapter<String> {
    /**
     * Field initialisers run after the ArrayAdapter constructor, so getContext() already returns
     * the passed context here; the font asset is loaded once per adapter.
     */
    private final Typeface font = Typeface.createFromAsset(getContext().getAssets(),
            "Karla-Regular.ttf");
    /**
     * The inflater used to inflate the XML files for the drop down rows
     */
    private final LayoutInflater inflater;
    private ArrayList<City> citiesCountryCode = new ArrayList<City>();

    /**
     * Constructor for this class
     *
     * @param context  The application context
     * @param resource The resource ID of the layout file. For using the built
     *                 in default layouts, use android.R.layout.namespace
     */
    public CurrencyAdapter(final Context context, final int resource,
                           ArrayList<City> citiesCountryCode) {

        // No objects are handed to ArrayAdapter, so its own storage stays empty; getCount and the
        // row methods work only from citiesCountryCode.
        super(context, resource);

        inflater = LayoutInflater.from(context);
        this.citiesCountryCode = citiesCountryCode;
    }

    @Override
    public int getCount() {
        return this.citiesCountryCode.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyViewHolder holder;
        // Holder pattern
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.spinner_text_currency, null);
            holder = new MyViewHolder();
            holder.dropItemsCC = (TextView) convertView
                    .findViewById(R.id.spinner_country_code);
            holder.dropItemsSeprator = (TextView) convertView
                    .findViewById(R.id.spinner_seprator);
            holder.dropItemsName = (TextView) convertView
                    .findViewById(R.id.spinner_country_name);
            holder.dropItemsSeprator.setTypeface(font);
            holder.dropItemsCC.setTypeface(font);
            holder.dropItemsName.setTypeface(font);

            convertView.setTag(holder);

        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // The first entry acts as a header: its city name is shown and its currency is not.
        if (position == 0) {
            holder.dropItemsCC.setText(String.format("%s", citiesCountryCode
                    .get(position).getCity_name()));

            holder.dropItemsSeprator.setText("");
            holder.dropItemsName.setText("");
        } else {
            // The closed spinner shows the currency text with no prefix or separator.
            holder.dropItemsCC.setText(String.format("%s", citiesCountryCode
                    .get(position).getCity_cur()));

            // Separator and name are blanked on every bind so a reused row keeps no text from an
            // earlier item.
            holder.dropItemsSeprator.setText("");
            holder.dropItemsName.setText("");
        }
        holder.dropItemsCC.setTypeface(font);
        holder.dropItemsSeprator.setTypeface(font);
        holder.dropItemsName.setTypeface(font);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        final MyViewHolder holder;

        // Holder pattern
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_text_currency, null);
            holder = new MyViewHolder();
            holder.dropItemsCC = (TextView) convertView
                    .findViewById(R.id.spinner_country_code);
            holder.dropItemsName = (TextView) convertView
                    .findViewById(R.id.spinner_country_name);
            holder.dropItemsSeprator = (TextView) convertView
                    .findViewById(R.id.spinner_seprator);
            holder.dropItemsSeprator.setTypeface(font);
            holder.dropItemsCC.setTypeface(font);
            holder.dropItemsName.setTypeface(font);

            convertView.setTag(holder);

        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        if (position == 0) {
            holder.dropItemsCC.setText(String.format("%s", this.citiesCountryCode.get(position).getCity_name()));
            holder.dropItemsName.setText("");
            holder.dropItemsSeprator.setText("");
        } else {
            // Drop-down rows add the city after the currency, giving "currency | city name" across
            // the three views.
            holder.dropItemsCC.setText(String.format("%s", this.citiesCountryCode.get(position).getCity_cur()));
            holder.dropItemsName.setText(String.format("%s", this.citiesCountryCode.get(position).getCity_name()));
            holder.dropItemsSeprator.setText(" | ");
        }
        holder.dropItemsCC.setTypeface(font);
        holder.dropItemsName.setTypeface(font);
        holder.dropItemsSeprator.setTypeface(font);

        // Text colour is set to black on every bind, so each drop-down row shows black text
        // whichever holder it reuses.
        holder.dropItemsSeprator.setTextColor(Color.BLACK);
        holder.dropItemsCC.setTextColor(Color.BLACK);
        holder.dropItemsName.setTextColor(Color.BLACK);
        // Return the view
        return convertView;
    }

    /**
     * Positions match the rows, so position 0 returns the header entry's id; an index outside the
     * list throws IndexOutOfBoundsException.
     */
    public String getCityId(int position) {
        return citiesCountryCode.get(position).getCity_id();
    }

    /**
     * Returns the entry's country code, not the currency that the rows display.
     */
    public String getCountryCode(int position) {
        return citiesCountryCode.get(position).getCountry_code();
    }

    /**
     * Stores the new list reference and calls notifyDataSetChanged so the spinner asks getCount
     * and the row methods again.
     */
    public void setCountryCodes(ArrayList<City> citiesCountryCode) {
        this.citiesCountryCode = citiesCountryCode;
        notifyDataSetChanged();
    }
    /**
     * The view holder data stucture used for this class to increase
     * performance
     */
    private class MyViewHolder {

        /**
         * The text view for the item in the drop down
         */
        TextView dropItemsCC;
        TextView dropItemsName;

        TextView dropItemsSeprator;

    }
}
