/*
 * Collects one to eleven delivery drop-off forms for a single pickup, prices each form from a
 * route distance and a fare category, and submits them together as one trip. Categories are
 * fetched at start. Choosing an address for a form opens the address search, whose result is
 * routed by DirectionFinder and priced by calculateFare, which then rebuilds priceList,
 * distanceList and the total finalTtoa from every form. Confirming stores each valid form's JSON
 * in the deliveries slots and then chains three requests: the trip is saved, the deliveries are
 * attached to it, and the trip amount is updated, after which the screen finishes with RESULT_OK.
 * A failed step re-enables the confirm button and hides the progress dialog, and
 * currentDeliveryLayout marks the form that route results and the drop coordinates come from.
 */
package com.fenlaza.hire_me;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlaza.hire_me.MapHelper.DirectionFinder;
import com.fenlaza.hire_me.MapHelper.DirectionFinderListener;
import com.fenlaza.hire_me.MapHelper.Route;
import com.fenlaza.hire_me.app_controller.Delivery;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.custom.DeliveryLayout;
import com.fenlaza.hire_me.grepixutils.GrepixUtils;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.service.model.CategoryResponse;
import com.fenlaza.hire_me.service.model.Driver;
import com.fenlaza.hire_me.utils.AppUtil;
import com.fenlaza.hire_me.utils.Catagories;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DirectionFinderListener so route results come back to onDirectionFinderSuccess on
 * this activity.
 */
public class DeliveryActivity extends BaseCompatActivity implements DirectionFinderListener {

    /**
     * The Application object, holding the logged user, the pick/drop model, the current trip and
     * the preferences shared with other screens.
     */
    private Controller controller;
    ImageView back;
    private TripHistory createdTrip;
    private ParseJson parseJson;
    private DeliveryLayout currentDeliveryLayout;
    List<DeliveryLayout> deliveryLayouts;
    LinearLayout linearLayout;
    int i=0;
    BTextView confirmDelivery;
    CheckBox senderView;
    CheckBox receiverView;
    BTextView total_amountView;
    CustomProgressDialog customProgressDialog;
    String fd="";
    private PickDropSelectionModel pickDropModel;
    String position= "";
    /**
     * One slot per form index, holding that form's JSON text from the last confirm; the size
     * matches the limit of eleven forms kept by the add button.
     */
    String[] deliveries = new String[11];
    /**
     * Starts at "0" while neither box is checked, but confirm also requires one of the two boxes
     * to be checked.
     */
    String is_prepaid = "0";
    List<Delivery> deliveryList = new ArrayList<>();
    /**
     * Number of forms on screen, kept between 1 and 11 by the add and delete handlers;
     * isValidDelivery checks this many slots.
     */
    int isManyDeliv=1;
    String categoryId ="";
    String city_id ="";
    /**
     * totalPrice is the price of the most recently priced form; finalTtoa is the sum of the
     * whole-number form prices and is sent as trip_pay_amount.
     */
    double totalPrice = 0;
    double totalFare = 0;
    int finalTtoa = 0;
/**
 * Per-form price and distance text in form order, so index i lines up with deliveryLayouts and
 * deliveries; addMultipleDeliveries reads them by that index.
 */
ArrayList<String> priceList ;
ArrayList<String> distanceList ;
    ArrayList<Double> totalArray = new ArrayList<>();
   private ArrayList<Catagories> catList = new ArrayList<>();
    /**
     * Route length in metres from the latest DirectionFinder result; calculateFare scales it by
     * 0.001.
     */
    private double distanceCover=0 ;

    /**
     * Guards against sending the trip request more than once at a time.
     */
    private boolean isCalling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        controller = (Controller) getApplication();
        customProgressDialog = new CustomProgressDialog(this);
        back = findViewById(R.id.back);

        if (getIntent().hasExtra("category")){
            categoryId = getIntent().getStringExtra("category");
            city_id = getIntent().getStringExtra("city_id");
        }
        // Runs after the extras are read because the category request sends city_id. The answer
        // arrives later, so a route priced before it finds catList empty.
        getcategory();
         priceList= new ArrayList<String>();
         distanceList= new ArrayList<String>();
         parseJson = new ParseJson(this);
        // Pickup address and coordinates for the whole trip, read once here and used when the trip
        // is saved.
        pickDropModel= controller.getPickDropSelectionModelObserver();
         senderView= findViewById(R.id.sender);
         receiverView= findViewById(R.id.receiver);
        // "1": the sender pays in advance
        senderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_prepaid = "1";
                senderView.setChecked(true);
                receiverView.setChecked(false);
            }
        });
        // "0": the receiver pays on delivery
        receiverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_prepaid = "0";
                receiverView.setChecked(true);
                senderView.setChecked(false);
            }
        });
        total_amountView = findViewById(R.id.total_amount);
        confirmDelivery = findViewById(R.id.confirm_delivery);
        if (getIntent().hasExtra("position")) {
            position = getIntent().getStringExtra("position");
        }


        linearLayout = findViewById(R.id.deliveryLayout);
        addMoreLayout = findViewById(R.id.add_more_Delivery);
        deliveryLayouts = new ArrayList<>();
        // The screen starts with one form, matching isManyDeliv = 1.
        addView();
        addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At 10 forms a click makes 11; at 11 the click does nothing.
                if (isManyDeliv <11) {
                    isManyDeliv++;
                    addView();

                }

            }
        });

        confirmDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryList.clear();
                // Slots of an earlier confirm are cleared, so a form that is invalid now has none.
                Arrays.fill(deliveries, null);
                JsonArray jsonArray = new JsonArray();
                // Slot i belongs to form i, so a form that fails validateData leaves a null slot,
                // which isValidDelivery then finds.
                for (int i =0;i<deliveryLayouts.size();i++)
                {
                    DeliveryLayout layout = deliveryLayouts.get(i);
                    if (layout.validateData()) {
                        if (layout.getData()!= null) {
                            JsonObject del = layout.getData();
                            jsonArray.add(del);
                            Log.d("delivery",""+del);
                            if ((String.valueOf(del) != null)&&!String.valueOf(del).equals("null")) {
                                deliveries[i] = String.valueOf(del);
                            }
                        }
                    }
                }

                if (jsonArray.size() != 0){
                    // The raw form array is stored even when the check below fails.
                    controller.pref.setDeliveryList(jsonArray.toString());
                }
                // Sends only when the first isManyDeliv slots are all filled and a payer box is
                // checked. The button stays disabled until a request callback enables it again.
                if (deliveries.length != 0 && isValidDelivery(deliveries) && (senderView.isChecked() || receiverView.isChecked()))
                {
                    confirmDelivery.setEnabled(false);
                    customProgressDialog.showDialog();
                    callTripApiForRIdeLater(pickDropModel);
                }
                else
                {
                    isValidDelivery(deliveries);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

    }
    BTextView addMoreLayout;
    /**
     * Returns true when slots 0 through isManyDeliv-1 all hold data. With 3 forms and slot 1 null,
     * it stops at index 1 and returns false; slots past the form count are not checked.
     */
    private boolean isValidDelivery(String deliveries[])
    {
        boolean isValid = true;
        for (int i=0;i<isManyDeliv;i++) {
            if (deliveries[i]== null) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void callTripApiForRIdeLater(PickDropSelectionModel pickDropModel) {
        // isCalling is cleared first in the save and add-delivery callbacks, so a retry can run
        // after a failed request.
        if(isCalling) return;
        isCalling = true;

        // Both the source and the destination in the controller are set to the pickup coordinates
        // as "lat,lng" text.
        controller.setDestinationLocation(pickDropModel.pickUpLatLng.latitude+","+pickDropModel.pickUpLatLng.longitude);
        controller.setSourceLocation(pickDropModel.pickUpLatLng.latitude+","+pickDropModel.pickUpLatLng.longitude);
        controller.setDestinationAddr(pickDropModel.dropAddress);

        // The first driver in the main screen's list, if there is one, is assigned; otherwise the
        // driver id already held by the controller is sent.
        if(MainScreenActivity.driverList != null && MainScreenActivity.driverList.size() != 0) {
            Driver driverInfo = MainScreenActivity.driverList.get(0);
            controller.setDriverId(driverInfo.getDriver_id());
        }

        // currentDeliveryLayout is the most recently added form, or the one last opened for address
        // search. Its coordinates become the scheduled drop point.
        JsonObject jsonObject = currentDeliveryLayout.getData();
        try {
            JSONObject object = new JSONObject(jsonObject.toString());

            Map<String, String> params = new HashMap<>();
            params.put("api_key", controller.getLoggedUser().getApiKey());
            params.put("user_id", controller.getLoggedUser().getUserId());
            params.put("city_id", city_id);
            params.put("driver_id", controller.getDriverId());
            // getString throws JSONException when a key is absent, which lands in the catch at the
            // end of this method.
            params.put("trip_scheduled_drop_lat", object.getString("delivery_latitude"));
            params.put("trip_scheduled_drop_lng", object.getString("delivery_longitude"));
            params.put("trip_search_result_addr",pickDropModel.pickUpAddress);
            params.put("trip_searched_addr",pickDropModel.pickUpAddress);
            params.put("trip_to_loc",pickDropModel.pickUpAddress);
            if(pickDropModel.isPickUpDetailsEntered && pickDropModel.pickUpAddressDetails !=null)
                params.put("pickup_notes", pickDropModel.pickUpAddressDetails);
            params.put("trip_status","request");
            params.put("trip_scheduled_pick_lat", String.valueOf(pickDropModel.pickUpLatLng.latitude));
            params.put("trip_scheduled_pick_lng", String.valueOf(pickDropModel.pickUpLatLng.longitude));
            params.put("trip_date", AppUtil.getCurrentDateInGMTZeroInServerFormat());

            params.put("trip_from_loc", pickDropModel.pickUpAddress);
            params.put("trip_distance","0.0");

            // With finalTtoa 214 this sends "214.00"; Locale.ENGLISH keeps the dot as decimal
            // separator whatever the device locale.
            params.put("trip_pay_amount", String.format(Locale.ENGLISH, "%.02f", (float) finalTtoa));

            params.put("is_delivery", "1");

            // A copy without api_key is logged, so the key does not reach the log.
            Map<String, String> loggedParams = new HashMap<>(params);
            loggedParams.remove("api_key");
            Log.d("params", "" + loggedParams);
            WebService.excuteRequest(this, params, "https://rides.example/webservices/1.0.6/index.php/tripapi/save?", new WebService.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object object, boolean isRegisteredOnServer, VolleyError error) {
                    isCalling = false;

                    // On a reported success the response is parsed into the trip; a response that
                    // does not parse ends the flow and re-enables the button.
                    if (isRegisteredOnServer) {
                        createdTrip = parseJson.getTripDetails(object.toString());

                        if (createdTrip == null) {
                            customProgressDialog.dismiss();
                            confirmDelivery.setEnabled(true);
                            return;
                        }
                        controller.setCurrentTrip(createdTrip);
                        controller.pref.setTripResponce(object.toString());
                        controller.pref.setTripId(createdTrip.getTripId());
                        // Runs only after the trip is stored in the controller, because
                        // addMultipleDeliveries reads the trip id from getCurrentTrip.
                        addMultipleDeliveries();

                    }
                    else
                    {
                        customProgressDialog.dismiss();
                        confirmDelivery.setEnabled(true);

                        // The connection message is shown only when no Volley error came back.
                        if(error == null) GrepixUtils.dialogcalling(DeliveryActivity.this, Localizer.getLocalizerString("k_com_s18_setting_internet_msg"));
                    }
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches each stored form to the saved trip as a deliveries[i] param, then calls updateTrip
     * on success. Needs priceList and distanceList to hold an entry for every filled slot i, as
     * calculateFare leaves them.
     */
    private void addMultipleDeliveries()
    {
        final Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("sender_id", controller.getLoggedUser().getUserId());
        params.put("trip_id", controller.getCurrentTrip().getTripId());
        params.put("is_prepaid", String.valueOf(is_prepaid));

        for (int i = 0; i< deliveryLayouts.size(); i++) {
            String del = deliveries[i];
            JsonParser parser = new JsonParser();
            Log.e("deliverydata",del+"  ,ddd");
            // Each non-empty slot is sent with its form index as both the key suffix and
            // delivery_order, e.g. deliveries[0] and deliveries[1] for two forms.
            if (del != null && !del.equals("null") && del.trim().length() != 0) {
                JsonObject json = parser.parse(del).getAsJsonObject();
                json.addProperty("pay_amount", priceList.get(i));
                // delivery_remarks carries the distance text shown on the form, e.g. "5 km".
                json.addProperty("delivery_remarks", distanceList.get(i));
                json.addProperty("delivery_order",i);
                json.addProperty("is_prepaid",is_prepaid);
                params.put("deliveries["+i+"]",String.valueOf(json));
            }
        }

        String url = "https://rides.example/webservices/1.0.6/index.php/deliveryapi/addmultipledelivery";
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("api_key");
        Log.d("params",""+loggedParams);
        WebService.excuteRequest(this, params, url, new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isRegisteredOnServer, VolleyError error) {
                isCalling = false;

                if (isRegisteredOnServer) {
                    updateTrip();
                    }

                else
                {
                    confirmDelivery.setEnabled(true);
                    customProgressDialog.dismiss();
                    if(error == null) GrepixUtils.dialogcalling(DeliveryActivity.this, Localizer.getLocalizerString("k_com_s18_setting_internet_msg"));
                }

            }
        });

    }
   /**
    * Sends finalTtoa again as the trip amount once the deliveries are attached. On success it
    * returns RESULT_OK with FLAG_ACTIVITY_CLEAR_TOP and closes; on failure it only re-enables the
    * button and hides the dialog, with no message.
    */
   private void updateTrip()
   {
       final Map<String, String> params = new HashMap<>();
       params.put("api_key", controller.getLoggedUser().getApiKey());
       params.put("user_id", controller.getLoggedUser().getUserId());
       params.put("trip_id", controller.getCurrentTrip().getTripId());
       params.put("trip_pay_amount", String.format(Locale.ENGLISH, "%.02f", (float) finalTtoa));
       String url = "https://rides.example/webservices/1.0.6/index.php/tripapi/updatetrip?";
       Map<String, String> loggedParams = new HashMap<>(params);
       loggedParams.remove("api_key");
       System.out.println("UPDATE_TRIP params : " + loggedParams);


       WebService.excuteRequest(this, params, url, new WebService.DeviceTokenServiceListener() {
           @Override
           public void onUpdateDeviceTokenOnServer(Object object, boolean isRegisteredOnServer, VolleyError error) {
               confirmDelivery.setEnabled(true);
               customProgressDialog.dismiss();
               if (isRegisteredOnServer) {
                   Log.d("data", "" + object.toString());
                   Intent intent = new Intent();
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   setResult(Activity.RESULT_OK, intent);
                   finish();
               }
           }
       });

   }
    /**
     * Builds a new delivery form and makes it currentDeliveryLayout, the form that later route
     * results and prices are written to.
     */
    public void addView() {
         currentDeliveryLayout = new DeliveryLayout(this,
                R.layout.delivery);
        deliveryLayouts.add(currentDeliveryLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 above each form.
        params.setMargins(0,20,0,0);
        View formView = currentDeliveryLayout.getView();
        formView.setLayoutParams(params);
        linearLayout.addView(formView);
        currentDeliveryLayout.deleteDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The delete button's tag holds its form, so this listener works on whichever
                // form's button was tapped.
                DeliveryLayout deliveryLayout = (DeliveryLayout) view.getTag();
                String price = deliveryLayout.priceValue.getText().toString();
                // A priced form shows the number and then the currency unit, which splits into two
                // parts; a single part means no price yet.
                String[] pr = price.split(" ");

                // At least one form is kept; with only one left, the toast explains this instead.
                if (isManyDeliv >1) {
                    isManyDeliv--;
                    if (pr.length != 1) {
                        // Totals and lists change here when the form's price is listed, even when
                        // it is the only one.
                        if (deliveryLayouts.indexOf(deliveryLayout) < priceList.size()) {
                            // subtract the removed delivery's price from the running total
                            totalFare = finalTtoa - (int)Double.valueOf(pr[0]).doubleValue();

                            String fareWithCurInString = controller.formatAmmountWithCurrencyUnit(finalTtoa, controller.getLoggedUser().getCity_id());

                            // With a total of 214 and the deleted form at 94, totalFare is 120,
                            // which becomes finalTtoa and the shown total.
                            finalTtoa = (int)totalFare;
                            String html = "<font color=#179a31>" + finalTtoa +
                                    "</font> <font color=#00000> " + controller.currencyUnit(city_id) + "</font>";
                            total_amountView.setText(Localizer.getLocalizerString("k_4_s21_total") + Html.fromHtml(html));

                            for (int i = 0; i<deliveryLayouts.size(); i ++)
                            {
                                // Removing the same index from priceList and distanceList keeps
                                // the three lists aligned.
                                if (deliveryLayouts.get(i).equals(deliveryLayout))
                                {
                                    deliveryLayouts.remove(deliveryLayout);
                                    priceList.remove(i);
                                    distanceList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    // A form whose price is not listed leaves the list here. An unpriced form
                    // ends the listed prices, so the prices and total are read again from the
                    // forms left, as calculateFare reads them.
                    if (deliveryLayouts.remove(deliveryLayout)) {
                        priceList.clear();
                        distanceList.clear();
                        finalTtoa = 0;
                        for (DeliveryLayout layout : deliveryLayouts) {
                            String[] value = layout.priceValue.getText().toString().split(" ");
                            // Stops at the first unpriced form, so the forms after it are left out
                            // of the lists and the total.
                            if (value.length == 1) break;
                            distanceList.add(layout.distanceView.getText().toString());
                            priceList.add(String.valueOf(Double.valueOf(value[0])));
                            // Each price is cut to a whole number before it is added, so 94.6 adds
                            // 94.
                            finalTtoa += (int) Double.valueOf(value[0]).doubleValue();
                            total_amountView.setText(Localizer.getLocalizerString("k_4_s21_total")+controller.formatAmmountWithCurrencyUnit(finalTtoa, controller.getLoggedUser().getCity_id()));
                        }
                    }
                    // A deleted form is no longer the drop point; the last form left is.
                    if (currentDeliveryLayout == deliveryLayout) currentDeliveryLayout = deliveryLayouts.get(deliveryLayouts.size() - 1);
                    // The view is removed after the lists, so the form's own price text could
                    // still be read above.
                    linearLayout.removeView(deliveryLayout.getView());

                }
                else
                {
                    Toast.makeText(DeliveryActivity.this, Localizer.getLocalizerString("k_3_s21_one_deliv"), Toast.LENGTH_LONG).show();
                }
                }
        });
        currentDeliveryLayout.destination_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped form becomes currentDeliveryLayout, so the result under request code 1
                // fills this form.
                currentDeliveryLayout = (DeliveryLayout) view.getTag();
                Intent intent = new Intent(DeliveryActivity.this, SearchAddress.class);
                // position carries the form count, not the tapped form's index.
                intent.putExtra("position",deliveryLayouts.size()+"");
                // The chosen place comes back in onActivityResult under request code 1.
                DeliveryActivity.this.startActivityForResult(intent, 1);

            }
        });

    }
    /**
     * Categories are appended to catList for calculateFare. If the request fails, catList stays
     * empty, no price is shown, and the user is told to check the connection.
     */
    private void getcategory()
    {
        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);

        // The city id from the intent selects which categories are returned.
        Call<CategoryResponse> call = apiService.getCategories(controller.getLoggedUser().getApiKey(),city_id);
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> c, Response<CategoryResponse> response) {
                // A non-success HTTP status leaves catList as it is and shows no message.
                if (response.isSuccessful()) {
                    CategoryResponse categoryResponse = response.body();
                    Gson gson = new Gson();
                    String cat = gson.toJson(categoryResponse);
                    Log.e("categorys", "" + cat);
                    controller.pref.setCatagoryResponce(cat);
                    // addAll appends, and getcategory is started once, from onCreate.
                    catList.addAll(response.body().getCatagories());

                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                call.cancel();
                GrepixUtils.dialogcalling(DeliveryActivity.this, Localizer.getLocalizerString("k_com_s18_setting_internet_msg"));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (1):
                if (resultCode == Activity.RESULT_OK) {
                    // data is read without a null check, so a request code 1 result must carry
                    // these three extras.
                    String destination_place = data.getStringExtra("destination");
                    String destination_lat = data.getStringExtra("latitude");
                    String destination_long = data.getStringExtra("longitude");
                    // The form written here is the one the address click made current.
                    currentDeliveryLayout.destination_details.setText(destination_place);
                    currentDeliveryLayout.latView.setText(destination_lat);
                    currentDeliveryLayout.longiView.setText(destination_long);
                    try {
                        PickDropSelectionModel pickDropModel = controller.getPickDropSelectionModelObserver();
                        Log.d("pickup",""+pickDropModel.pickUpAddress);
                        Log.d("dropLocation",""+destination_place);
                        // The route runs from the pickup address to the chosen place and reports
                        // asynchronously to onDirectionFinderSuccess, which prices
                        // currentDeliveryLayout.
                        new DirectionFinder(this, pickDropModel.pickUpAddress, destination_place,"").execute();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }
    /**
     * Prices currentDeliveryLayout from distanceCover and the matching category, then rebuilds
     * priceList, distanceList and finalTtoa from all forms. Any exception, such as an empty
     * catList or an unparsable price, is logged by the catch and ends the work at that point.
     */
    private void calculateFare(ArrayList<Catagories> catList,String position) {
        try {
            Log.e("position",""+position);
            Log.e("categoryId",""+categoryId);
            // The category matching categoryId wins. When none matches, the position argument is
            // parsed as the index, and an empty or non-numeric value throws into the catch.
            for (int i = 0; i < catList.size(); i++) {
                if (categoryId.equalsIgnoreCase(catList.get(i).getCategory_id())) {
                    position = String.valueOf(i);
                    break;
                }
            }
            Log.e("basePrice",""+Double.parseDouble(catList.get(Integer.parseInt(position)).getCat_base_price()));
            Log.e("distance",""+distanceCover);
            Log.e("priceperkm",""+catList.get(Integer.parseInt(position)).getCat_fare_per_km());
            // Metres become kilometres, then the city's distance unit.
            double distanceKm = controller.convertDistanceKmToUnit(distanceCover * 0.001, city_id);

            double price = Double.parseDouble(catList.get(Integer.parseInt(position)).getCat_base_price());

            // the first unit of distance is covered by the base price
            double finalDistanceKm = distanceKm - 1;
            // 5.4 units leaves 4.4 charged units; 1.8 leaves 0.8, which is below 1 and becomes 0,
            // so trips under 2 units cost only the base price.
            if (finalDistanceKm < 1)
            {
                finalDistanceKm = 0;
            }
            double price1 = finalDistanceKm * Double.parseDouble(catList.get(Integer.parseInt(position)).getCat_fare_per_km());

            // A base of 50 and 10 per unit at 5.4 units gives 50 + 44 = 94.
            totalPrice = price + price1;
             totalFare = (int)totalFare + (int)totalPrice;
            String fareWithCurInString = controller.formatAmmountWithCurrencyUnit((float) totalPrice, controller.getLoggedUser().getCity_id());

             fareWithCurInString = controller.formatAmmountWithCurrencyUnit((float) totalFare, controller.getLoggedUser().getCity_id());
            String html = "<font color=#179a31>" + (int)totalPrice +
                    "</font> <font color=#00000> " + controller.currencyUnit(city_id) + "</font>";

            currentDeliveryLayout.priceValue.setText(Html.fromHtml(html));
            // The distance is cut to a whole number, so 5.4 shows as "5 km".
            currentDeliveryLayout.distanceView.setText((int)distanceKm+" km");
            currentDeliveryLayout.priceLayout.setVisibility(View.VISIBLE);


            String cur = currentDeliveryLayout.priceValue.getText().toString();
            String[] value = cur.split(" ");
            // Both lists are rebuilt from scratch over every form in order, so earlier entries
            // never go stale.
            distanceList.clear();
            priceList.clear();
            int total=0;
            for (int i = 0; i<deliveryLayouts.size(); i++)
            {

                String price_view = deliveryLayouts.get(i).priceValue.getText().toString();
                String String_distance = deliveryLayouts.get(i).distanceView.getText().toString();
                distanceList.add(String_distance);
                String[] pr = price_view.split(" ");
                // Double.valueOf throws on a price text that does not start with a number, which
                // ends the loop through the catch, so the lists and total cover only the forms
                // before it.
                double price_doulble = Double.valueOf(pr[0]);
                priceList.add(String.valueOf(price_doulble));
                total+=(int)price_doulble;
                // finalTtoa is updated on each pass, so after a throw it holds the sum so far;
                // prices 94 and 120 give 214.
                finalTtoa = total;
                total_amountView.setText(Localizer.getLocalizerString("k_4_s21_total")+controller.formatAmmountWithCurrencyUnit(total, controller.getLoggedUser().getCity_id()));
            }
        } catch (Exception e) {
            Log.d("Exception : ", "" + e);
        }

    }

    /**
     * Route-search start and the location callbacks below are ignored on this screen.
     */
    @Override
    public void onDirectionFinderStart() {

    }

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {

        // distance.value is in metres, as calculateFare scales it. With several routes each one
        // reprices the current form, and the last one stands.
        for (Route route : routes) {
            distanceCover = route.distance.value;
            int durationInMinutes = route.duration.value/60;
            calculateFare(catList,position);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
