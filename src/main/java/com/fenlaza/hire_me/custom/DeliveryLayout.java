/*
 * Builds one delivery-entry form: the constructor inflates a layout and binds its input,
 * coordinate, price and delete views. The delete icon and destination field are tagged with this
 * object, so a handler given either view can get it back through getTag. validateData marks blank
 * required fields with localized errors, and getData packs the field texts into a JSON object.
 */
package com.fenlaza.hire_me.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.fenlaza.hire_me.Localizer;
import com.fenlaza.hire_me.R;

public class DeliveryLayout {

    String destination;
    Double destLat;
    Double destLong;
    public BEditText description;
    private View view;
    public BEditText mobile_no_rec;
    public BEditText name_reciver;
    public ImageView deleteDelivery;
    public BTextView priceValue;
    private Context context;
    public BTextView destination_details;
    public BTextView latView;
    public BTextView longiView;
    public BTextView distanceView;
    public LinearLayout priceLayout;
    /**
     * The layout must contain deleteDelevery and destination_details, because intView calls setTag
     * on both and would throw if either were missing.
     */
    public DeliveryLayout(Context context, int layoutId)
    {
        this.context=context;
        // Inflated with no parent and not attached, so the caller must add getView() to a
        // container itself.
        view =LayoutInflater.from(context).inflate(layoutId,null,false);
        intView(view);

    }
    private void intView(View view)
    {
        // Each cast requires the view with that id in the layout to be of the custom type shown,
        // otherwise a ClassCastException is thrown.
        deleteDelivery=(ImageView) view.findViewById(R.id.deleteDelevery);
        mobile_no_rec=(BEditText) view.findViewById(R.id.mobile_no_rec);
        name_reciver=(BEditText) view.findViewById(R.id.name_reciver);
        destination_details=(BTextView) view.findViewById(R.id.destination_details);
        description=(BEditText) view.findViewById(R.id.description);
        priceValue=(BTextView) view.findViewById(R.id.priceValue);
        latView=(BTextView) view.findViewById(R.id.destinationLat);
        longiView=(BTextView) view.findViewById(R.id.destinationLong);
        distanceView=(BTextView) view.findViewById(R.id.distanceView);
        priceLayout=(LinearLayout) view.findViewById(R.id.priceLayout);
        deleteDelivery.setTag(this);
        destination_details.setTag(this);
    }
    public View getView()
    {
        return view;
    }
    /**
     * All three checks run even after a failure, so every blank field shows its error at once;
     * returns true only when none is blank, and whitespace-only text counts as blank.
     */
    public boolean validateData() {
        boolean canAdd = true;
        // When the mobile or name view is absent, its check is skipped and it passes.
        if (mobile_no_rec != null && mobile_no_rec.getText() != null && mobile_no_rec.getText().toString().trim().length() == 0) {
            mobile_no_rec.setError(Localizer.getLocalizerString("k_21_s2_plz_enter_valid_mobile_number"));
            canAdd = false;
        }
        if (name_reciver != null && name_reciver.getText() != null && name_reciver.getText().toString().trim().length() == 0) {
            name_reciver.setError(Localizer.getLocalizerString("k_90_s4_plz_entr_name"));
            canAdd = false;
        }

        // Unlike the fields above, this one has no null check; intView already requires it to
        // exist.
        if (destination_details.getText().toString().trim().length() == 0) {
            destination_details.setError(Localizer.getLocalizerString("k_92_s4_plz_entr_dest_loc"));
            canAdd = false;
        }
        return canAdd;
    }

    /**
     * Does no validation itself. Latitude and longitude are sent as the text of their views, so
     * they are JSON strings, not numbers.
     */
    public JsonObject getData()
    {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("delivery_address",destination_details.getText().toString());
        jsonObject.addProperty("delivery_latitude",latView.getText().toString());
        jsonObject.addProperty("delivery_longitude",longiView.getText().toString());
        jsonObject.addProperty("delivery_status","Created");
        // Name, notes and phone are left out only when the view or its text is null; an empty
        // field is sent as an empty string.
        if(name_reciver!=null && name_reciver.getText()!=null)
            jsonObject.addProperty("u_fname",name_reciver.getText().toString());

        if(description!=null && description.getText()!=null)
            jsonObject.addProperty("delivery_notes",description.getText().toString());

        if(mobile_no_rec!=null && mobile_no_rec.getText()!=null)
            jsonObject.addProperty("u_phone",mobile_no_rec.getText().toString());

        return  jsonObject;

    }
}
