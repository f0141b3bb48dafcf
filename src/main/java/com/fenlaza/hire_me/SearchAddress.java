/*
 * Lets the user type a destination, shows matching place suggestions under the text field, and
 * returns the chosen place's coordinates and description to the calling activity. Typing three or
 * more characters schedules an autocomplete query one second later, and each further change drops
 * the pending query, so only a pause in typing sends a request. Volley delivers the reply to
 * onResponse, which stores the predictions and fills the list. A tap on a row reads those same
 * predictions by position and fetches the place details, whose coordinates go back through
 * setResult before the screen finishes. onDestroy drops any pending query and cancels the last
 * request.
 */
package com.fenlaza.hire_me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.fenlaza.hire_me.MapHelper.VolleyJSONRequest;
import com.fenlaza.hire_me.MapHelper.adapter.AutoCompleteAdapter;
import com.fenlaza.hire_me.MapHelper.google_place_details.GooglePlaceDetails;
import com.fenlaza.hire_me.MapHelper.google_place_details.GooglePlaceDetailsAddressComponent;
import com.fenlaza.hire_me.MapHelper.model.PlacePredictions;
import com.fenlaza.hire_me.custom.BEditText;
import com.fenlaza.hire_me.custom.BTextView;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.grepixutils.VolleySingleton;
import com.fenlaza.hire_me.grepixutils.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class SearchAddress extends BaseActivity implements Response.ErrorListener, Response.Listener<String>  {
    /**
     * Description of the tapped prediction, kept from the tap until the details reply arrives so
     * it can be returned as the "destination" extra.
     */
    private String predictDest;
   /**
    * Filled by SearchAddress_ViewBinding and set again by findViewById in onCreate; both lookups
    * use the same view id.
    */
   @BindView(R.id.searchResultLV)ListView mAutoCompleteList;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    BEditText edPickUpSearch;
    boolean pickup=false;
    private CustomProgressDialog progressDialog;
    /**
     * Centre used to bias autocomplete results, copied from the pick-up point in onCreate; both
     * stay 0 when no pick-up point is set.
     */
    protected double latitude,longitude;
    /**
     * Created on the first query-length change; since every change clears its queue, it holds at
     * most one pending search.
     */
    public Handler handler;
    /**
     * The most recent autocomplete request, kept so onDestroy can cancel it.
     */
    public VolleyJSONRequest request;
    private Controller controller;
    /**
     * Tag shared by every autocomplete request, so cancelRequestInQueue can drop an older one
     * before a newer one is queued.
     */
    private final String GETPLACESHIT = "places_hit";
    /**
     * Last parsed autocomplete reply; row clicks index into it by position, so it must stay in
     * step with what the adapter shows.
     */
    PlacePredictions predictions;
    ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        // Keeps the soft keyboard open when the screen appears, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        BTextView txt = findViewById(R.id.searchTitle);
        txt.setText(Localizer.getLocalizerString("k_r8_s3_enter_dest_loc"));

        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The application object holds the shared pick/drop selection state and configuration
        // values such as the "gkey" constant.
        controller = (Controller) getApplicationContext();
        LatLng pickUp = controller.getPickDropSelectionModelObserver().pickUpLatLng;
        if (pickUp != null) {
            latitude = pickUp.latitude;
            longitude = pickUp.longitude;
        }
        this.progressDialog = new CustomProgressDialog(SearchAddress.this);
        mAutoCompleteList = (ListView)findViewById(R.id.searchResultLV);
        edPickUpSearch=findViewById(R.id.msa_ed_pickup);

        edPickUpSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {

                if (edPickUpSearch != null) {
                    // A search still waiting for the pause is dropped on every change.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // A query needs at least three characters: "Par" schedules one, "Pa" does not;
                    // a one- or two-character text leaves the list as it was, and only an empty
                    // field hides it.
                    if (edPickUpSearch.getText()!=null &&edPickUpSearch.getText().toString().length() > 2) {
                        mAutoCompleteList.setVisibility(View.VISIBLE);
                        // Marks the shared selection model as searching while suggestions are
                        // being fetched.
                        controller.getPickDropSelectionModelObserver().setPickUpSearching(true);

                        // debounce: only query once typing pauses for a second
                        Runnable placeautocomplete = new Runnable() {
                            public void run() {
                                // The text is read when the runnable fires, not when it was
                                // posted, so the query uses whatever was typed by the end of the
                                // pause.
                                VolleySingleton.getInstance().cancelRequestInQueue(GETPLACESHIT);
                                request = new VolleyJSONRequest(Request.Method.GET, getPlaceAutoCompleteUrl(edPickUpSearch.getText().toString()), null, null, SearchAddress.this, SearchAddress.this);

                                request.setTag(GETPLACESHIT);
                                VolleySingleton.getInstance().addToRequestQueue(request);
                            }
                        };
                        // Typing "Paris" quickly: "Par" posts a search, "Pari" removes it and
                        // posts again, "Paris" does the same, so one request goes out one second
                        // after the last key.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        } else {
                            handler = new Handler();
                        }
                        handler.postDelayed(placeautocomplete, 1000);


                    } else if (edPickUpSearch != null && edPickUpSearch.getText()!=null && edPickUpSearch.getText().length() == 0) {
                        mAutoCompleteList.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The keyboard is hidden and the list closed before the details call, so the
                // progress dialog is not covered.
                hideKeyboard(view);

                mAutoCompleteList.setVisibility(View.GONE);
                    // Position indexes predictions.getPlaces(), the same list the adapter was
                    // filled with in onResponse.
                    predictDest= predictions.getPlaces().get(position).getPlaceDesc();
                    callPlaceDetailsApi(predictions.getPlaces().get(position).getPlaceID());


            }
        };
        mAutoCompleteList.setOnItemClickListener(onItemClick);
    }
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Builds the autocomplete URL: the input is URL-encoded as UTF-8 (for example "New York"
     * becomes "New+York"), results are biased to a 500 metre radius around latitude/longitude and
     * asked for in English. If encoding throws, the input parameter is left empty.
     */
    private String getPlaceAutoCompleteUrl(String input) {
        StringBuilder urlString = new StringBuilder();
        urlString.append("https://maps.googleapis.com/maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&location=");
        urlString.append(latitude);
        urlString.append(",");
        urlString.append(longitude);
        // location gets place around this lat,long value
        urlString.append("&radius=500"); // meters
        urlString.append("&language=en");
        // The API key comes from the Controller's configuration values under "gkey".
        String gkey=controller.getConstantsValueForKey("gkey");
        urlString.append("&key=" + gkey);
        // the API key is left out of the log
        Log.d("FINAL URL:::   ", urlString.substring(0, urlString.lastIndexOf("&key=")));
        return urlString.toString();
    }
    /**
     * Shows a progress dialog, fetches details for one place id through WebService, picks address
     * parts by component type, then returns the place's coordinates and the stored prediction text
     * to the caller.
     */
    private void callPlaceDetailsApi(String placeId) {
        progressDialog.showDialog();
        String url= "https://maps.googleapis.com/maps/api/place/details/json?placeid="+placeId
                +"&key="+controller.getConstantsValueForKey("gkey");
        HashMap<String, String> params = new HashMap<>();
        WebService.excuteRequestGet(SearchAddress.this, params, url,
                new WebService.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object object, boolean isSucess, VolleyError error) {
                        // The dialog is dismissed on failure as well; on failure the screen stays
                        // open with the list hidden.
                        progressDialog.dismiss();
                        if (isSucess) {
                            GooglePlaceDetails placeDetails= new GooglePlaceDetails().parseGooglePlaceDetails(object.toString());

                            String subLocalityLevel1=null,subLocalityLevel2=null,streetNumber=null,route=null,state=null,district=null,city=null,country=null;
                            // Only the first type of each component is checked, so a component
                            // that lists "locality" second is not taken as the city; a later
                            // component of the same type overwrites an earlier one.
                            for(GooglePlaceDetailsAddressComponent address: placeDetails.getResult().getAddressComponents()){
                                if(address.getTypes().size()>0){
                                    String types=address.getTypes().get(0);
                                    if(types.equalsIgnoreCase("sublocality_level_2")){
                                        subLocalityLevel2=address.getLongName();
                                    }
                                    if(types.equalsIgnoreCase("sublocality_level_1")){
                                        subLocalityLevel1=address.getLongName();
                                    }
                                    if(types.equalsIgnoreCase("street_number")){
                                        streetNumber=address.getLongName();
                                    }
                                    if(types.equalsIgnoreCase("route")){
                                        route=address.getLongName();
                                    }
                                    if(types.equalsIgnoreCase("locality")){
                                        city=address.getLongName();
                                    }
                                    if(types.equalsIgnoreCase("administrative_area_level_1")){
                                        state=address.getLongName();
                                    }
                                    if(types.equalsIgnoreCase("administrative_area_level_2")){
                                        district=address.getLongName();
                                    }   if(types.equalsIgnoreCase("administrative_area_level_2")){
                                        district=address.getLongName();
                                    }
                                    if(types.equalsIgnoreCase("postal_code")){
                                        address.getLongName();
                                    }
                                    if(types.equalsIgnoreCase("country")){
                                        country=address.getLongName();
                                    }
                                }

                            }
                            String strLocality="";
                            if(subLocalityLevel1!=null){
                                strLocality=strLocality+subLocalityLevel1+", ";
                            }
                            if(subLocalityLevel2!=null){
                                strLocality=strLocality+subLocalityLevel2+", ";
                            }
                            if(streetNumber!=null){
                                strLocality=strLocality+streetNumber+", ";
                            }
                            if(route!=null){
                                strLocality=strLocality+route+", ";
                            }
                            if(city!=null){
                                strLocality=strLocality+city+", ";
                            }
                            if(district!=null){
                                strLocality=strLocality+district+", ";
                            }
                            if(state!=null){
                                strLocality=strLocality+state+", ";
                            }
                            if(country!=null){
                                strLocality=strLocality+country+" ";
                            }


                         // The coordinates come from the result's geometry location, not from the
                         // autocomplete prediction.
                         LatLng   latlng = new LatLng(placeDetails.getResult().getGeometry().getLocation().getLat(),
                                    placeDetails.getResult().getGeometry().getLocation().getLng());
                            Intent i = new Intent();
                            // Coordinates are sent as strings, so the caller has to parse them
                            // back into numbers.
                            i.putExtra("latitude", String.valueOf(latlng.latitude));
                            i.putExtra("longitude", String.valueOf(latlng.longitude));
                            i.putExtra("destination", ""+ predictDest);
                            // RESULT_OK together with finish hands the extras back to the activity
                            // that started this screen.
                            setResult(RESULT_OK, i);
                            finish();

                        }
                    }
                });
    }
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {
        // Gson maps the JSON reply onto PlacePredictions; the result is kept in the field so that
        // row clicks resolve against it.
        predictions = new Gson().fromJson(response, PlacePredictions.class);
        // The first reply creates the adapter; later replies replace the contents of that same
        // adapter instead of creating a new one.
        if (mAutoCompleteAdapter == null) {
            mAutoCompleteAdapter = new AutoCompleteAdapter(this, predictions.getPlaces(), this);
            mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
        } else {
            mAutoCompleteAdapter.clear();
            mAutoCompleteAdapter.addAll(predictions.getPlaces());
            mAutoCompleteAdapter.notifyDataSetChanged();
            mAutoCompleteList.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still waiting or in flight goes with the screen.
        if (handler != null) {
            // Removing pending callbacks stops a delayed search from firing after the screen is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
