/*
 * Declares the Retrofit endpoints the app calls: sending an OTP message, finding nearby drivers,
 * logging in, fetching categories and server constants, listing deliveries and sending push
 * notifications. Each method returns a Call that the caller must execute or enqueue. Most paths
 * sit under a versioned index.php route and pass their arguments as URL query parameters, even on
 * POST.
 */
package com.fenlaza.hire_me.service;

import com.fenlaza.hire_me.service.model.CategoryResponse;
import com.fenlaza.hire_me.service.model.ConstantResponse;
import com.fenlaza.hire_me.service.model.DriverResponse;
import com.fenlaza.hire_me.service.model.UserResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface APIInterface {

    @GET("webservices/tw_sms")
    Call<ResponseBody> sendOtp(@Query("msg") String msg, @Query("ph") String ph);

    @POST("webservices/1.0.6/index.php/driverapi/getnearbydriverlists?")
    Call<DriverResponse> getNearDrivers(@Query("api_key") String api_key, @Query("category_id") String category_id, @Query("lat")
            String lat, @Query("lng") String lng, @Query("miles") String miles, @Query("city_id") String city_id);

    /**
     * Form-encoded POST, so the credentials travel in the request body as u_email and u_password
     * rather than in the URL.
     */
    @FormUrlEncoded
    @POST("webservices/1.0.6/index.php/userapi/login?")
    Call<UserResponse> login(@Field("u_email") String email, @Field("u_password") String password);

    @POST("webservices/1.0.6/index.php/categoryapi/getcategories?")
    Call<CategoryResponse> getCategories(@Query("api_key") String api_key, @Query("city_id") String city_id);


    @POST("webservices/1.0.6/index.php/constantapi/getconstants?")
    Call<ConstantResponse> getGetConstants(@Query("api_key") String apiKey);

    /**
     * Same endpoint as the method above, but sent with no api_key query parameter.
     */
    @POST("webservices/1.0.6/index.php/constantapi/getconstants?")
    Call<ConstantResponse> getGetConstants();


    /**
     * Returns the raw body, so the caller parses it itself; each map entry becomes one query
     * parameter.
     */
    @POST("webservices/1.0.6/index.php/deliveryapi/getdeliveries")
    Call<okhttp3.ResponseBody> getTripDeliveryResponseList(@QueryMap Map<String, String> map);

    /**
     * Void response type: the body is discarded and only the success or failure of the call
     * matters.
     */
    @POST("webservices/push/DriverAndroidIosPushNotification.php?")
    Call<Void> sendNotificationToDriver(@QueryMap Map<String, String> paramsMap);

    /**
     * Same endpoint as getCategories, but it sends the query key "city" instead of "city_id".
     */
    @POST("webservices/1.0.6/index.php/categoryapi/getcategories?")
    Call<CategoryResponse> getCategories1(@Query("api_key") String api_key, @Query("city") String city);

    @POST("webservices/1.0.6/index.php/tripapi/sendnotificationontripsave?")
    Call<Void> sendNotificationOnTripSave(@QueryMap Map<String, String> paramsMap);

}
