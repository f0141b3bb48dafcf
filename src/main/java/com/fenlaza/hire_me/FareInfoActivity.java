/*
 * Lists vehicle categories with their fare information in a RecyclerView, reusing the notification
 * screen's layout. Categories are first parsed from the JSON cached in controller.pref. Only when
 * that gives an empty list and the intent carried a "city_id" extra does getcategory request
 * categories from the API. A successful response is cached and its list handed to the adapter
 * already attached.
 */
package com.fenlaza.hire_me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenlaza.hire_me.adaptor.FareInfoAdapter;
import com.fenlaza.hire_me.custom.CustomProgressDialog;
import com.fenlaza.hire_me.service.APIClient;
import com.fenlaza.hire_me.service.APIInterface;
import com.fenlaza.hire_me.service.model.CategoryResponse;
import com.fenlaza.hire_me.utils.Catagories;
import com.fenlaza.hire_me.utils.ParseJson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FareInfoActivity extends AppCompatActivity {

  private Controller controller;
  private FareInfoAdapter fareInfoAdapter;
  ArrayList<Catagories> categories =new  ArrayList<>();
  private CustomProgressDialog progressDialog;
  /**
   * Stays null when the intent has no "city_id" extra; the adapter receives it as is and no
   * network fetch is attempted.
   */
  private String city_id=null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification);
    View decorView = getWindow().getDecorView();
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    controller = ((Controller) getApplication());
    RecyclerView catRec = (RecyclerView) findViewById(R.id.not_rec);
    ImageButton back = (ImageButton) findViewById(R.id.noti_Back);
    progressDialog = new CustomProgressDialog(this);
    if (getIntent().hasExtra("city_id")){
      city_id=getIntent().getStringExtra("city_id");
    }

    // The result is used directly with size() below, so getCatgory must return a list, possibly
    // empty, rather than null.
    categories = new ParseJson(this).getCatgory(controller.pref.getCatagoryResponce());


    catRec.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    fareInfoAdapter = new FareInfoAdapter(categories, FareInfoActivity.this, city_id);

    catRec.setAdapter(fareInfoAdapter);

    back.setOnClickListener(v -> finish());
    setLocalizeData();
    if (categories.size()==0){
      if (city_id!=null){
        getcategory(city_id);
      }
    }
  }


  private void getcategory(String city_id) {
    // The progress dialog is shown before the request and dismissed in both the response and the
    // failure callbacks.
    progressDialog.showDialog();
    String apiKey = controller.getLoggedUser().getApiKey();
    APIClient.getClient().create(APIInterface.class).getCategories(apiKey, city_id).enqueue(new Callback<CategoryResponse>() {

      @Override
      public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
        progressDialog.dismiss();

        // A non-successful HTTP status only dismisses the dialog; the cache and the displayed list
        // are left unchanged.
        if (response.isSuccessful()) {
          CategoryResponse categoryResponse = response.body();
          Gson gson = new Gson();
          // The whole response is serialized back to JSON and cached even when the body is null,
          // in which case Gson writes "null"; later launches parse this string at startup.
          String catagoryResponce = gson.toJson(categoryResponse);
          controller.pref.setCatagoryResponce(catagoryResponce);
          // With a null body the previous list is kept and still passed to the adapter.
          if (categoryResponse != null) {
            categories= categoryResponse.getCatagories();
          }
          fareInfoAdapter.setCategories(categories);

        }
      }

      @Override
      public void onFailure(Call<CategoryResponse> call, Throwable t) {
        progressDialog.dismiss();
        call.cancel();
      }
    });
  }
  /**
   * textView14 is the screen's title view in the shared layout, here given the localized fare-info
   * caption.
   */
  private void setLocalizeData() {
    ((TextView)findViewById(R.id.textView14)).setText(Localizer.getLocalizerString("k_2_s10_fare_info"));
  }
}
