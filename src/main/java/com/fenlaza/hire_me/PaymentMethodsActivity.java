/*
 * Lists the logged-in user's saved cards from the Stripe payment methods API, lets the user choose
 * one as the profile's payment method, and detaches cards. onResume and pull-to-refresh call
 * getPaymentMethods, which fills the adapter and preselects the card whose id matches the user's
 * stored pay_method. A row tap goes through changeSelection into selectedMethod and the adapter
 * highlight, and Continue passes that id to updateProfile. On success updateProfile stores the
 * returned DriverInfo in the Controller and finishes, returning the choice as a result when opened
 * from a ride. Detaching goes from the row's delete button to deleteCardDialog and deleteCard,
 * then clears the profile method or simply reloads.
 */
package com.fenlaza.hire_me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.fenlaza.hire_me.CardModule.Card;
import com.fenlaza.hire_me.CardModule.Data;
import com.fenlaza.hire_me.CardModule.PaymentMethod;
import com.fenlaza.hire_me.custom.swipereveallayout.SwipeRevealLayout;
import com.fenlaza.hire_me.custom.swipereveallayout.ViewBinderHelper;
import com.fenlaza.hire_me.grepixutils.WebService;
import com.fenlaza.hire_me.utils.DriverInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentMethodsActivity extends BaseCompatActivity
{

    /**
     * Application object, cast once; it supplies the logged user and the constant read for the
     * Stripe auth header.
     */
    private Controller controller;
    private PaymentMethodAdapter adapterPaymentMethods;
    /**
     * Replaced by every successful fetch with the parsed Stripe reply.
     */
    private PaymentMethod myPaymentMethods=null;
    /**
     * Id of the chosen card; null means nothing chosen, so Continue shows a toast instead of
     * saving.
     */
    private String selectedMethod=null;
    /**
     * Set before the profile request and cleared in its callback, so a second call made meanwhile
     * returns at once.
     */
    private boolean isUpdateProfile=false;
    /**
     * When true, updateProfile leaves out u_pay_mode.
     */
    private boolean fromFare = false;
    private static final String TAG = "PaymentMethodsActivity";

    private SwipeRefreshLayout srlRefresh;


    /**
     * When true, a successful save hands the chosen method back to the caller through setResult.
     */
    private boolean isFromRide=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);

        // The light status bar flag only exists from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        controller = (Controller) getApplication();
        isFromRide = getIntent().getBooleanExtra("isFromRide",false);
        fromFare=getIntent().getBooleanExtra("fromFare", false);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(Localizer.getLocalizerString("k_r35_s1_payment_methods"));

        TextView tvContinue = (TextView) findViewById(R.id.btnContinue);
        tvContinue.setText(Localizer.getLocalizerString("k_r35_s1_continue"));

        TextView tvAdd = (TextView) findViewById(R.id.btnAdd);
        tvAdd.setText(Localizer.getLocalizerString("k_r35_s1_add"));

        RecyclerView listPaymentMethods = (RecyclerView) findViewById(R.id.listPaymentMethods);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srlRefresh);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        listPaymentMethods.setLayoutManager(mLayoutManager);
        listPaymentMethods.setItemAnimator(new DefaultItemAnimator());

        adapterPaymentMethods = new PaymentMethodAdapter(this);
        listPaymentMethods.setAdapter(adapterPaymentMethods);



        // Pull-to-refresh refetches; both fetch callbacks stop the spinner.
        srlRefresh.setOnRefreshListener(() -> {
            getPaymentMethods();
        });



        findViewById(R.id.btnContinue).setOnClickListener(view -> {
            if(selectedMethod!=null) updateProfile(selectedMethod,false);
            else Toast.makeText(PaymentMethodsActivity.this,Localizer.getLocalizerString("k_r35_s1_please_select_payment_method"),Toast.LENGTH_SHORT).show();
        });

        // On return from the add screen, onResume reloads the list, so a new card shows up.
        findViewById(R.id.btnAdd).setOnClickListener(view -> {
            startActivity(new Intent(PaymentMethodsActivity.this,AddPaymentMethodActivity.class));
        });

        findViewById(R.id.recancel).setOnClickListener(view -> {
            this.onBackPressed();
        });


    }


    /**
     * Maps a row position to its card id and moves the highlight; setSelectedIndex redraws every
     * row so only one radio stays checked.
     */
    private void changeSelection(int clickedPosition) {
        Data clickedItem = adapterPaymentMethods.getItem(clickedPosition);
        selectedMethod = clickedItem.getId();
        adapterPaymentMethods.setSelectedIndex(clickedPosition);

    }





    /**
     * Posts the user's api key, user id and pay_method to the profile endpoint. With reloadMethods
     * true (after detaching the profile's card) it sends no u_pay_mode, keeps the screen open and
     * refetches the list once the reply arrives.
     */
    private void updateProfile(String payMethod,boolean reloadMethods) {
        if(isUpdateProfile) return;
        isUpdateProfile=true;
        showProgress();
        Map<String, String> pairs = new HashMap<>();

        pairs.put("api_key", controller.getLoggedUser().getApiKey());
        pairs.put("user_id", controller.getLoggedUser().getUserId());
        // u_pay_mode "Card" is sent only for a normal Continue; coming from the fare screen, only
        // pay_method changes.
        if(!reloadMethods&&!fromFare)
        pairs.put("u_pay_mode", "Card");
        pairs.put("pay_method",payMethod);



        showProgress();

        WebService.excuteRequestWithNoAlert(PaymentMethodsActivity.this,pairs,"https://api.backend.example/webservices/1.0.6/index.php/userapi/updateuserprofile?", (response, success,error) -> {
            // Reset first so that a failed save still allows another try.
            isUpdateProfile=false;
            hideProgress();
            if (success) {
                // If the reply can't be parsed, the stored user stays as it was and the screen
                // stays open.
                DriverInfo driverInfo = DriverInfo.parse(response.toString());
                if (driverInfo!=null){
                    controller.setLoggedUser(driverInfo);

                    if (!reloadMethods){
                        if (isFromRide){
                            Intent result = new Intent();
                            result.putExtra("paymentMethod",payMethod);
                            result.putExtra("payMode","Card");
                            setResult(RESULT_OK,result);
                        }
                        finish();
                    }
                }
            }else{
                // A toast appears only when the callback gives no error object.
                if (error==null){
                    Toast.makeText(PaymentMethodsActivity.this, Localizer.getLocalizerString("k_28_s2_internet_error"),Toast.LENGTH_LONG).show();
                }
            }


            // Runs on success and on failure, so the list is refreshed after a detach either way.
            if (reloadMethods){
                getPaymentMethods();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs on return from AddPaymentMethodActivity, so the list is current each time the
        // screen shows.
        getPaymentMethods();
    }



    /**
     * GET of up to 100 card-type payment methods for the user's Stripe customer id, authenticated
     * in getHeaders below.
     */
    private void getPaymentMethods() {
        showProgress();
        String url =String.format("https://api.stripe.com/v1/payment_methods?customer=%s&type=card&limit=100",controller.getLoggedUser().getStripe_cust_id());

        Log.d(TAG, "getPaymentMethods: "+url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url, response -> {

            hideProgress();
            srlRefresh.setRefreshing(false);


            Log.d(TAG, "onResponse: "+response);

            Gson gson = new Gson();
            // Gson maps the reply onto PaymentMethod, whose getData holds one Data per card.
            myPaymentMethods = gson.fromJson(response, PaymentMethod.class);
            // The old choice is cleared before matching, so an index from an earlier list is not
            // kept.
            selectedMethod = null;
            adapterPaymentMethods.setSelectedIndex(-1);
            // Preselects the first card whose id equals the profile's pay_method; for example, if
            // it matches the third card, index 2 is highlighted and selectedMethod takes its id.
            if(controller!=null&&controller.getLoggedUser()!=null&&controller.getLoggedUser().getPay_method()!=null) {
                for (int x = 0; x < myPaymentMethods.getData().size(); x++) {
                    Data data = myPaymentMethods.getData().get(x);

                    if (data.getId() != null && data.getId().equals(controller.getLoggedUser().getPay_method())) {
                        adapterPaymentMethods.setSelectedIndex(x);
                        selectedMethod = data.getId();
                        break;
                    }
                }
            }

            if(myPaymentMethods!=null) {

                adapterPaymentMethods.setDataPaymentMethods(myPaymentMethods.getData());
            }
            // With no cards, the add screen opens and this one finishes, so going back skips the
            // empty list.
            if(adapterPaymentMethods.getItemCount()==0){
                startActivity(new Intent(this,AddPaymentMethodActivity.class));
                finish();
            }


        }, error -> {
            // Fetch errors are only logged; the list keeps its old contents.
            srlRefresh.setRefreshing(false);
            hideProgress();
            Log.d(TAG, "onErrorResponse: "+error);
            if(error!=null){
                Log.d(TAG, "onErrorResponse: "+error.networkResponse);
                if(error.networkResponse!=null) {
                    String jsonError = new String(error.networkResponse.data);
                    Log.d(TAG, "onErrorResponse: " + jsonError);

                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // HTTP Basic auth with the key as user name and an empty password, hence the
                // trailing colon; NO_WRAP keeps the encoded value on one header line.
                String authString= controller.getConstantsValueForKeyEmpty("stripe_s_key")+":";
                String auth = "Basic "
                        + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);
                return headers;
            }
        };
        WebService.excuteRequest(PaymentMethodsActivity.this,stringRequest);
    }
    /**
     * Detaches the card with the given payment method id from its customer through a POST to
     * Stripe.
     */
    public void deleteCard(final String card){

        String url = String.format("https://api.stripe.com/v1/payment_methods/%s/detach",card);
        StringRequest rt = new StringRequest(Request.Method.POST,url, response -> {

        }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        showProgress();
        // This request, with its own Basic auth header, is the one that gets sent.
        WebService.excuteRequest(PaymentMethodsActivity.this,new StringRequest(Request.Method.POST,url, response -> {
            hideProgress();
            Log.d(TAG, "onResponse: "+response);
            // The selection is cleared because the chosen card may be the one just removed.
            selectedMethod = null;
            adapterPaymentMethods.setSelectedIndex(-1);
            // If the detached card was the profile's pay method (ids compared ignoring case), the
            // profile's value is cleared with an empty string and the list reloads afterwards;
            // otherwise the list reloads at once.
            if(card.equalsIgnoreCase(controller.getLoggedUser().getPay_method())){
                updateProfile("",true);
            }else{
                getPaymentMethods();
            }


        }, error -> {
            hideProgress();
            // Any detach failure shows the internet error toast; the server's body, if any, is
            // only logged.
            Toast.makeText(PaymentMethodsActivity.this, Localizer.getLocalizerString("k_28_s2_internet_error"),Toast.LENGTH_LONG).show();
            if(error!=null&&error.networkResponse!=null) {
                String jsonError = new String(error.networkResponse.data);
                Log.d(TAG, "onErrorResponse: " + jsonError);

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // Same Basic auth scheme as the fetch request.
                String authString= controller.getConstantsValueForKeyEmpty("stripe_s_key")+":";
                String auth = "Basic "
                        + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);
                return headers;
            }
        });
    }

    /**
     * Asks before detaching; the dialog can't be cancelled, so only Yes or No closes it.
     */
    public void deleteCardDialog(final String card) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        alertDialogBuilder.setTitle(Localizer.getLocalizerString("k_r35_s1_detach_card"));
        alertDialogBuilder.setMessage(Localizer.getLocalizerString("k_r35_s1_detach_card_text"));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(Localizer.getLocalizerString("k_21_s4_yes"), (dialog, which) -> {
            deleteCard(card);
            dialog.dismiss();
        });

        alertDialogBuilder.setNegativeButton(Localizer.getLocalizerString("k_22_s4_no"), (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
    }

    /**
     * Adapter over the fetched cards; selectedIndex is the highlighted row, -1 for none.
     */
    public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodsViewHolder> {

        /**
         * Keyed by card id in onBindViewHolder, so each card's swipe open or closed state follows
         * that card through view recycling.
         */
        private final ViewBinderHelper binderHelper = new ViewBinderHelper();

private List<Data> dataPaymentMethods= new ArrayList<>();

        private Context context;
        int selectedIndex=-1;
        public PaymentMethodAdapter(Context context){
            this.context = context;
        }

        /**
         * Full refresh, because both the old and the new checked row must be redrawn.
         */
        public void setSelectedIndex(int index){
            selectedIndex=index;
            notifyDataSetChanged();}
        /**
         * Keeps the given list itself rather than a copy.
         */
        public void setDataPaymentMethods(List<Data> p){
            this.dataPaymentMethods=p;
            notifyDataSetChanged();
        }


        @Override
        public PaymentMethodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.payment_methods_list_item, parent, false);



            return new PaymentMethodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PaymentMethodsViewHolder holder, int position)
        {

            // Positions outside the list leave the row unbound.
            if (dataPaymentMethods == null || position < 0 || position >= dataPaymentMethods.size())
            {
                return;
            }

            final Data data =  dataPaymentMethods.get(position);



            binderHelper.bind(holder.swipeLayout, data.getId());

            holder.bind(data);




        }

        @Override
        public int getItemCount() {

            return dataPaymentMethods.size();
        }


        /**
         * Gives null for -1 or a position past the end.
         */
        public Data getItem(int position) {

            if (position == -1 || position >= dataPaymentMethods.size()) {
                return null;
            }
            return dataPaymentMethods.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids change when the list changes.
            return position;
        }


        class PaymentMethodsViewHolder extends RecyclerView.ViewHolder
        {


            private View frontLayout;
            private SwipeRevealLayout swipeLayout;
            TextView tvDeleteCard;
            TextView cardLastDigits;
            TextView cardType;
            TextView cardExpDate;
            RadioButton rbSelect;


            public PaymentMethodsViewHolder(View itemView)
            {
                super(itemView);

                swipeLayout =  itemView.findViewById(R.id.swipe_layout);
                frontLayout = itemView.findViewById(R.id.front_layout);
                tvDeleteCard = (TextView) itemView.findViewById(R.id.tvDeleteCard);
                cardLastDigits = (TextView) itemView.findViewById(R.id.cardLastDigits);
                cardType = (TextView) itemView.findViewById(R.id.cardType);
                cardExpDate = (TextView) itemView.findViewById(R.id.cardExpDate);
                rbSelect = (RadioButton) itemView.findViewById(R.id.radio1);

            }


            /**
             * Fills one row from the card and wires its tap and delete actions.
             */
            public void bind(Data data)
            {

                final Card card = data.getCard();


                cardLastDigits.setText(String.format("%s",card.getLast4()));
                cardType.setText(String.format("%s",card.getBrand()));
                // Expiry reads month/year as given, e.g. month 4, year 2027 gives "4/2027".
                cardExpDate.setText(String.format("%s/%s",card.getExp_month(),card.getExp_year()));
               // Compared against the current adapter position, so setSelectedIndex followed by a
               // rebind moves the check mark.
               if(selectedIndex==getAdapterPosition()){
                   rbSelect.setChecked(true);

                }else{
                   rbSelect.setChecked(false);
               }



                // The position is stored as a tag and read back on click, which calls
                // changeSelection.
                frontLayout.setTag(getAdapterPosition());

                frontLayout.setOnClickListener(view -> {
                    int clickedPosition = (int)view.getTag();

                    changeSelection(clickedPosition);
                });


                // The card id travels as a tag to the delete click.
                tvDeleteCard.setTag(data.getId());

                tvDeleteCard.setOnClickListener(view -> {

                    final String id= (String)view.getTag();
                    // The row slides shut before the confirmation dialog opens.
                    swipeLayout.close(true);

                    deleteCardDialog(id);
                });


                tvDeleteCard.setText(Localizer.getLocalizerString("k_r35_s1_detach"));
            }
        }
    }
}
