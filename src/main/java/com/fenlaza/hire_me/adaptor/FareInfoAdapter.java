/*
 * Lists fare categories, each row showing a name, an icon, and base, per-km and per-min fares
 * formatted for one city fixed at construction. Icons load through the category image loader from
 * an absolute or server-relative path. Tapping a row's category area shows or hides its fare
 * panel, and each bind starts it hidden. Fare labels are localised once per holder, and
 * setCategories swaps the list and refreshes every row.
 */
package com.fenlaza.hire_me.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaza.hire_me.Controller;
import com.fenlaza.hire_me.Localizer;
import com.fenlaza.hire_me.R;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.utils.AppUtil;
import com.fenlaza.hire_me.utils.Catagories;

import java.util.ArrayList;

public class FareInfoAdapter extends RecyclerView.Adapter<FareInfoAdapter.MyViewHolder> {

    private ArrayList<Catagories> categories;
    Context context;
    /**
     * Every row's amounts are formatted with this one city id, not one per category.
     */
    private String city_id;


    public FareInfoAdapter(ArrayList<Catagories> categories, Context context, String cityId) {
        this.categories = categories;
        this.context = context;
        this.city_id = cityId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fare_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Catagories catagories = categories.get(position);

        holder.title.setText(catagories.getCat_name());

        // A null, blank or literal "null" path clears the icon instead of loading one.
        if (catagories.getCat_icon_path() != null && !catagories.getCat_icon_path().trim().equals("") &&
                !catagories.getCat_icon_path().equals("null")) {
            String imagePath = catagories.getCat_icon_path();
            // Relative icon paths are resolved against the server host
            if (!imagePath.toLowerCase().startsWith("http")) {
                // Matching is on the lower-cased path, so one starting with HTTP or HTTPS is kept
                // as it is, while icons/car.png gets the host put in front.
                imagePath = "https://hireme.example/" + imagePath;
            }
            AppUtil.getImageLoaderInstanceForCategoryIcons(context).displayImage(imagePath, holder.icon);
        } else {
            // Clearing the bitmap stops a reused holder from showing the previous category's icon.
            holder.icon.setImageBitmap(null);
        }

        // Formatting goes through the shared Controller instance rather than the context, so the
        // context need not be a Controller.
        Controller controller = Controller.getInstance();

        holder.estFare.setText(controller.formatAmmountWithCurrencyUnit(catagories.getCat_base_price(), city_id));
        holder.est_fare_per_km.setText(controller.formatAmmountWithCurrencyUnit(catagories.getCat_fare_per_km(), city_id));
        holder.est_fare_per_min.setText(controller.formatAmmountWithCurrencyUnit(catagories.getCat_fare_per_min(), city_id));
        // The listener is replaced on each bind. Expanded state lives only in the view, so each
        // bind starts collapsed and a recycled holder shows no other category's details.
        holder.layoutInfo.setVisibility(View.GONE);
        holder.layoutCategory.setOnClickListener(v -> {
            if (holder.layoutInfo.getVisibility() == View.VISIBLE) {
                holder.layoutInfo.setVisibility(View.GONE);
            } else {
                holder.layoutInfo.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Replaces the list reference and rebinds every row, which also collapses any open fare panel.
     */
    public void setCategories(ArrayList<Catagories> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Static, so holders keep no reference to the adapter; all row data is pushed in by
     * onBindViewHolder.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;
        LinearLayout layoutInfo;
        LinearLayout layoutCategory;
        TextView estFare;
        TextView est_fare_per_km;
        TextView est_fare_per_min;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            icon = view.findViewById(R.id.icon);
            layoutInfo = (LinearLayout) view.findViewById(R.id.layoutInfo);
            layoutCategory = view.findViewById(R.id.layoutCategory);
            estFare = (TextView) view.findViewById(R.id.est_fare);
            est_fare_per_km = (TextView) view.findViewById(R.id.est_fare_per_km);
            est_fare_per_min = (TextView) view.findViewById(R.id.est_fare_per_min);

            // Labels are set once at holder creation because they do not vary by row; text already
            // shown keeps its language until the holder is recreated.
            setFareDetailsLocalizeData(view);

        }

        private void setFareDetailsLocalizeData(View view) {

            BTextView baseFare = (BTextView) view.findViewById(R.id.text1);
            BTextView farePerKm = (BTextView) view.findViewById(R.id.text3);
            BTextView farePerMin = (BTextView) view.findViewById(R.id.text4);
            baseFare.setText(Localizer.getLocalizerString("k_r64_s3_base_fare"));
            farePerKm.setText(Localizer.getLocalizerString("k_r65_s3_fare_per_km"));
            farePerMin.setText(Localizer.getLocalizerString("k_r66_s3_fare_per_min"));

        }
    }
}
