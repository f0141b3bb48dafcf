package com.fenlaza.hire_me;

import com.fenlaza.hire_me.service.model.ConstantResponse;
import com.fenlaza.hire_me.utils.DriverInfo;
import com.fenlaza.hire_me.utils.ParseJson;
import com.fenlaza.hire_me.utils.TripHistory;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** Test support: the rider Ana, a trip of hers on the server, the driver's side of it, and pushes as the device delivers them. */
final class Trips {
    static final String API = "/webservices/1.0.6/index.php/";
    static final String KEY = "ak_standin_ana_7f3c";

    private Trips() {
    }

    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Signs Ana in with the server's login reply, with the constants and cities that the splash and sign-in screens load. */
    static DriverInfo signIn() {
        DriverInfo user = DriverInfo.parse(StandIn.post(API + "userapi/login", map("u_email", "ana@example.com", "u_password", "secret1")));
        Controller.getInstance().setLoggedUser(user);
        Controller.getInstance().pref.setCitiesResponse(StandIn.get(API + "cityapi/getcities"));
        Controller.getInstance().setConstantsList(new Gson().fromJson(StandIn.get(API + "constantapi/getconstants"), ConstantResponse.class));
        return user;
    }

    /** A ride booked on the server and kept as the current trip, as the main screen keeps it. */
    static TripHistory book() {
        String reply = StandIn.post(API + "tripapi/save", map("api_key", KEY, "city_id", "1", "category_id", "1", "trip_status", "request",
                "trip_from_loc", "Puerta del Sol, Madrid", "trip_to_loc", "Plaza Mayor, Madrid", "trip_pay_amount", "20.00"));
        Controller controller = Controller.getInstance();
        TripHistory trip = new ParseJson(controller).getTripDetails(reply);
        controller.setCurrentTrip(trip);
        controller.pref.setTripResponce(reply);
        controller.pref.setTripId(trip.getTripId());
        controller.pref.setTripStatus(trip.getTripStatus());
        return trip;
    }

    /** Saves a trip of Ana's from Puerta del Sol with the given fields; its id. */
    static String save(String... fields) {
        Map<String, String> form = map("api_key", KEY, "trip_from_loc", "Puerta del Sol, 28013 Madrid, Spain");
        form.putAll(map(fields));
        return new JsonParser().parse(StandIn.post(API + "tripapi/save", form)).getAsJsonObject().getAsJsonObject("response").get("trip_id").getAsString();
    }

    /** One of Ana's trips, as the server now holds it. */
    static JsonObject trip(String id) {
        return new JsonParser().parse(StandIn.post(API + "tripapi/gettrips", map("api_key", KEY, "trip_id", id)))
                .getAsJsonObject().getAsJsonArray("response").get(0).getAsJsonObject();
    }

    /** The driver's side: the trip changes on the server (a driver takes it, its status moves on). */
    static void driver(String tripId, String... fields) {
        Map<String, String> form = map(fields);
        form.put("api_key", KEY);
        form.put("trip_id", tripId);
        StandIn.post(API + "tripapi/updatetrip", form);
    }

    /** A data message handed to the app's messaging service, as the device hands it over. */
    static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("rider@fcm.googleapis.com");
        for (Map.Entry<String, String> e : map(data).entrySet()) message.addData(e.getKey(), e.getValue());
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
    }
}
