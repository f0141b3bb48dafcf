// Backend stand-in: the app server's own API (users, trips, deliveries, wallet, notifications, SMS, pushes), kept in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final String DEACTIVATED = "Your account has been deactivated. Please contact your customer support.";
    final SecureRandom rnd = new SecureRandom();
    /** The data file as read at start; never changed (the lists below hold deep copies of its entries). */
    final JsonObject seed;
    List<JsonObject> users, trips, deliveries, trans, notes;
    /** The constants served now (a test may change one, as the operator does on the server). */
    JsonObject constants;
    JsonArray pushes;
    Map<String, String> sms;
    int nextUser, nextTrip, nextDelivery, nextTrans;

    Store(Path file) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        reset();
    }

    /** Starts again from the seed data and forgets everything else. */
    void reset() {
        users = list("users");
        constants = seed.getAsJsonObject("constants").deepCopy();
        trips = list("trips");
        trans = list("transactions");
        notes = list("notifications");
        deliveries = new ArrayList<>();
        for (JsonObject t : trips) attachDriver(t);
        pushes = new JsonArray();
        sms = new HashMap<>();
        nextUser = maxId(users, "user_id") + 1;
        nextTrip = maxId(trips, "trip_id") + 1;
        nextTrans = maxId(trans, "trans_id") + 1;
        nextDelivery = 1;
    }

    List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject().deepCopy());
        return l;
    }

    static int maxId(List<JsonObject> l, String key) {
        int max = 0;
        for (JsonObject o : l) max = Math.max(max, Integer.parseInt(s(o, key)));
        return max;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject find(Iterable<JsonElement> l, String k, String v) {
        for (JsonElement e : l) if (s(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (s(o, k).equals(v)) return o;
        return null;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    String token(String prefix) {
        StringBuilder b = new StringBuilder(prefix);
        for (int i = 0; i < 16; i++) b.append("0123456789abcdef".charAt(rnd.nextInt(16)));
        return b.toString();
    }

    static String digits(String phone) {
        return phone.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    /** The user as a reply shows it: never the password; the api key only to the user itself. */
    static JsonObject pub(JsonObject u, boolean self) {
        JsonObject o = u.deepCopy();
        o.remove("u_password");
        o.remove("fire_password");
        if (!self) o.remove("api_key");
        return o;
    }

    JsonObject userByApiKey(Req q) {
        if (!q.has("api_key")) return null;
        JsonObject u = find(users, "api_key", q.s("api_key"));
        if (u == null || q.has("user_id") && !q.s("user_id").equals(s(u, "user_id"))) return null;
        return u;
    }

    Reply api(Req q, String ep) throws IOException {
        switch (ep) {
            case "localisationapi/getlocalisations": return Reply.ok(seed.get("localisations"));
            case "localisationapi/getlanguages": return Reply.ok(seed.get("languages"));
            case "cityapi/getcities": return Reply.ok(seed.get("cities"));
            case "constantapi/getconstants": {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, JsonElement> e : constants.entrySet()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("constant_key", e.getKey());
                    c.add("constant_value", e.getValue());
                    a.add(c);
                }
                return Reply.ok(a);
            }
            case "constantapi/validatereferral": {
                for (JsonObject u : users) {
                    if (q.has("ref_id") && (s(u, "ref_code").equalsIgnoreCase(q.s("ref_id").trim()) || s(u, "user_id").equals(q.s("ref_id").trim()))) {
                        JsonObject r = new JsonObject();
                        for (String k : new String[]{"user_id", "u_name", "ref_code"}) r.add(k, u.get(k));
                        return Reply.ok(r);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("status", "FAIL");
                o.addProperty("response", "invalid");
                return Reply.json(200, o);
            }
            case "userapi/login": {
                JsonObject u = byEmail(q.s("u_email"));
                if (!passwordMatches(u, q)) return Reply.fail(400, "Invalid email or password");
                return signedIn(u);
            }
            case "userapi/phlogin": {
                JsonObject u = byPhone(q.s("u_phone"), q.s("c_code"));
                if (!passwordMatches(u, q)) return Reply.fail(400, "Invalid mobile number or password");
                return signedIn(u);
            }
            case "userapi/fblogin": {
                JsonObject u = q.has("u_fbid") ? find(users, "u_fbid", q.s("u_fbid")) : null;
                if (u == null) return Reply.fail(404, "No account is linked to this Facebook profile");
                return signedIn(u);
            }
            case "userapi/registration": return register(q, new String[]{"u_fname", "u_email", "u_phone", "u_password"});
            // A Facebook account has no password: it signs in by its u_fbid.
            case "userapi/phregistration": return register(q, q.has("u_fbid") ? new String[]{"u_fname", "u_phone"} : new String[]{"u_fname", "u_phone", "u_password"});
            case "userapi/forgetpassword": {
                JsonObject u = byEmail(q.s("u_email"));
                if (u == null) return Reply.fail(400, "No account is registered with this email");
                // No e-mail is sent here; only the reply text says so.
                return Reply.ok(new JsonPrimitive("A link to reset your password has been sent to " + s(u, "u_email")));
            }
        }
        JsonObject me = userByApiKey(q);
        if (me == null) return Reply.fail(401, "Invalid api key, please sign in again");
        switch (ep) {
            case "userapi/updateuserprofile": return updateUser(q, me);
            case "categoryapi/getcategories": {
                String city = q.p.containsKey("city_id") ? q.s("city_id") : s(me, "city_id");
                JsonArray a = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("categories")) if (s(c.getAsJsonObject(), "city_id").equals(city)) a.add(c);
                return Reply.ok(a);
            }
            case "driverapi/getnearbydriverlists": return nearbyDrivers(q);
            case "tripapi/save": return saveTrip(q, me);
            case "tripapi/updatetrip": return updateTrip(q, me);
            case "tripapi/gettrips": {
                if (q.has("trip_id")) {
                    JsonObject t = find(trips, "trip_id", q.s("trip_id"));
                    if (t == null || !visible(t, me)) return Reply.fail(404, "Trip not found");
                    JsonArray a = new JsonArray();
                    a.add(t);
                    return Reply.ok(a);
                }
                return tripList(q, me, q.s("statuses"));
            }
            case "tripapi/getusertrips": return tripList(q, me, q.s("trip_status"));
            case "tripapi/sendnotificationontripsave": return push(q, "tripsave");
            case "deliveryapi/addmultipledelivery": return addDeliveries(q, me);
            case "deliveryapi/getdeliveries": return getDeliveries(q, me);
            case "transusrapi/getusrtrans": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : trans) if (s(t, "user_id").equals(s(me, "user_id"))) l.add(t);
                l.sort(Comparator.comparing((JsonObject t) -> s(t, "created")).thenComparing(t -> Integer.parseInt(s(t, "trans_id"))).reversed());
                return Reply.ok(page(l, q));
            }
            case "notificationapi/getnotification": {
                if (q.has("to_id") && !q.s("to_id").equals(s(me, "user_id"))) return Reply.fail(401, "Invalid api key, please sign in again");
                String type = q.has("to_type") ? q.s("to_type") : "user";
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : notes) if (s(n, "to_type").equals(type) && s(n, "to_id").equals(s(me, "user_id"))) l.add(n);
                l.sort(Comparator.comparing((JsonObject n) -> s(n, "created")).reversed());
                return Reply.ok(page(l, q));
            }
        }
        return Reply.fail(404, "Unknown endpoint: " + ep);
    }

    Reply signedIn(JsonObject u) {
        if ("0".equals(s(u, "is_active"))) return Reply.fail(403, DEACTIVATED);
        return Reply.ok(pub(u, true));
    }

    /** The user with this e-mail, case-blind (taken() keeps e-mails unique), or null for a blank one. */
    JsonObject byEmail(String email) {
        for (JsonObject u : users) {
            if (!email.trim().isEmpty() && s(u, "u_email").equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    JsonObject byPhone(String phone, String code) {
        for (JsonObject u : users) {
            if (!digits(phone).isEmpty() && digits(s(u, "u_phone")).equals(digits(phone))
                    && (digits(code).isEmpty() || digits(s(u, "c_code")).equals(digits(code)))) return u;
        }
        return null;
    }

    /** Whether the user exists, has a password and the params' u_password is it. */
    static boolean passwordMatches(JsonObject u, Req q) {
        return u != null && !s(u, "u_password").isEmpty() && s(u, "u_password").equals(q.s("u_password"));
    }

    /** A refusal when another user already has the e-mail, phone or Facebook id of the params. */
    Reply taken(Req q, JsonObject self) {
        for (JsonObject u : users) {
            if (u == self) continue;
            if (q.has("u_email") && s(u, "u_email").equalsIgnoreCase(q.s("u_email").trim())) return Reply.fail(400, "This email is already registered");
            if (q.has("u_phone") && digits(s(u, "u_phone")).equals(digits(q.s("u_phone")))
                    && (!q.has("c_code") || digits(s(u, "c_code")).equals(digits(q.s("c_code"))))) return Reply.fail(400, "This mobile number is already registered");
            if (q.has("u_fbid") && s(u, "u_fbid").equals(q.s("u_fbid"))) return Reply.fail(400, "This Facebook profile is already registered");
        }
        return null;
    }

    /** Copies the params into o as strings, leaving out the skipped keys and, when skipEmpty, the empty values. */
    static void copyParams(Req q, JsonObject o, boolean skipEmpty, String... skip) {
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            if (!Arrays.asList(skip).contains(e.getKey()) && !(skipEmpty && e.getValue().isEmpty())) o.addProperty(e.getKey(), e.getValue());
        }
    }

    Reply register(Req q, String[] required) {
        for (String k : required) if (!q.has(k)) return Reply.fail(400, "Missing " + k);
        Reply refused = taken(q, null);
        if (refused != null) return refused;
        String id = String.valueOf(nextUser++);
        JsonObject u = new JsonObject();
        String[][] defaults = {{"u_lname", ""}, {"u_email", ""}, {"c_code", ""}, {"u_fbid", ""}, {"fire_id", ""},
                {"u_language", "en"}, {"u_device_token", ""}, {"u_device_type", ""}, {"pay_method", ""}, {"u_pay_mode", "Cash"},
                {"u_wallet", "0.00"}, {"emergency_contact_1", " "}, {"emergency_contact_2", " "}, {"emergency_contact_3", " "},
                {"u_profile_image_path", ""}, {"city_id", s(seed.getAsJsonArray("cities").get(0).getAsJsonObject(), "city_id")}};
        for (String[] d : defaults) u.addProperty(d[0], d[1]);
        copyParams(q, u, false, "api_key");
        u.addProperty("user_id", id);
        u.addProperty("api_key", token("ak_"));
        u.addProperty("u_name", (q.s("u_fname") + " " + q.s("u_lname")).trim());
        u.addProperty("ref_code", "REF" + id);
        u.addProperty("stripe_cust_id", "cus_standin" + id);
        u.addProperty("is_active", "1");
        users.add(u);
        return Reply.ok(pub(u, true));
    }

    Reply updateUser(Req q, JsonObject me) {
        Reply refused = taken(q, me);
        if (refused != null) return refused;
        if (q.p.containsKey("old_password") && !q.s("old_password").equals(s(me, "u_password"))) return Reply.fail(400, "Your current password is incorrect");
        copyParams(q, me, false, "api_key", "user_id", "is_send_email", "old_password");
        if (q.p.containsKey("u_fname") || q.p.containsKey("u_lname")) me.addProperty("u_name", (s(me, "u_fname") + " " + s(me, "u_lname")).trim());
        return Reply.ok(pub(me, true));
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        return Maps.metres(lat1, lng1, lat2, lng2) / 1609.344;
    }

    Reply nearbyDrivers(Req q) {
        double lat = num(q.s("lat")), lng = num(q.s("lng")), max = q.has("miles") ? num(q.s("miles")) : 5;
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (q.has("category_id") && !q.s("category_id").equals(s(d, "category_id"))) continue;
            if (q.has("city_id") && !q.s("city_id").equals(s(d, "city_id"))) continue;
            double dist = miles(lat, lng, num(s(d, "d_lat")), num(s(d, "d_lng")));
            if (dist > max) continue;
            d.addProperty("distance", Math.round(dist * 1000) / 1000.0);
            l.add(d);
        }
        l.sort(Comparator.comparingDouble(d -> d.get("distance").getAsDouble()));
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return Reply.ok(a);
    }

    /** Sets the trip's "Driver" object from its driver_id (a driver of the data file), or removes it. */
    void attachDriver(JsonObject t) {
        JsonObject d = find(seed.getAsJsonArray("drivers"), "driver_id", s(t, "driver_id"));
        if (d != null) t.add("Driver", d.deepCopy());
        else t.remove("Driver");
    }

    boolean visible(JsonObject t, JsonObject me) {
        String id = s(me, "user_id");
        if (s(t, "user_id").equals(id)) return true;
        for (JsonObject d : deliveries) if (s(d, "trip_id").equals(s(t, "trip_id")) && s(d, "receiver_id").equals(id)) return true;
        return false;
    }

    Reply saveTrip(Req q, JsonObject me) {
        JsonObject t = new JsonObject();
        String[][] defaults = {{"driver_id", ""}, {"category_id", ""}, {"trip_status", "request"}, {"trip_pay_status", "Unpaid"},
                {"trip_pay_mode", s(me, "u_pay_mode")}, {"trip_pay_amount", "0.00"}, {"trip_base_fare", "0.00"}, {"tax_amt", "0.00"},
                {"trip_promo_code", ""}, {"trip_promo_amt", "0"}, {"trip_distance", "0.0"}, {"wait_duration", "0"},
                {"trip_date", now()}, {"trip_pickup_time", ""}, {"trip_drop_time", ""}, {"trip_from_loc", ""}, {"trip_to_loc", ""},
                {"actual_from_loc", ""}, {"actual_to_loc", ""}, {"is_delivery", "0"}};
        for (String[] d : defaults) t.addProperty(d[0], d[1]);
        copyParams(q, t, true, "api_key");
        if (!q.has("city_id")) t.addProperty("city_id", s(me, "city_id"));
        if (q.has("trip_promo_code")) {
            if (promo(q.s("trip_promo_code")) == null) return Reply.fail(400, "Invalid promo code");
            applyPromo(t);
        }
        t.addProperty("trip_id", String.valueOf(nextTrip++));
        t.addProperty("user_id", s(me, "user_id"));
        attachDriver(t);
        trips.add(t);
        return Reply.ok(t);
    }

    Reply updateTrip(Req q, JsonObject me) {
        JsonObject t = find(trips, "trip_id", q.s("trip_id"));
        if (t == null || !s(t, "user_id").equals(s(me, "user_id"))) return Reply.fail(404, "Trip not found");
        if (q.has("trip_promo_code") && promo(q.s("trip_promo_code")) == null) return Reply.fail(400, "Invalid promo code");
        boolean wasPaid = s(t, "trip_pay_status").equalsIgnoreCase("paid");
        // A card trip is paid by charging the card, and every charge is declined here.
        if (!wasPaid && q.s("trip_pay_status").equalsIgnoreCase("paid") && (q.has("trip_pay_mode") ? q.s("trip_pay_mode") : s(t, "trip_pay_mode")).equalsIgnoreCase("card")) {
            return Reply.fail(402, "Your card was declined.");
        }
        copyParams(q, t, false, "api_key", "user_id", "trip_id");
        if (q.p.containsKey("driver_id")) attachDriver(t);
        if (q.has("trip_promo_code")) applyPromo(t);
        if (q.s("trip_status").equals("begin") && !q.has("trip_pickup_time")) t.addProperty("trip_pickup_time", now());
        if (q.s("trip_status").equals("completed") && !q.has("trip_drop_time")) t.addProperty("trip_drop_time", now());
        if (!wasPaid && s(t, "trip_pay_status").equalsIgnoreCase("paid") && s(t, "trip_pay_mode").equalsIgnoreCase("Wallet")) {
            double amount = num(s(t, "trip_pay_amount")), bal = num(s(me, "u_wallet")) - amount;
            me.addProperty("u_wallet", money(bal));
            JsonObject tr = new JsonObject(), ut = new JsonObject();
            String id = String.valueOf(nextTrans++);
            tr.addProperty("trans_id", id);
            tr.addProperty("user_id", s(me, "user_id"));
            tr.addProperty("trans_user_id", "WT" + id);
            tr.addProperty("trans_type", "DR");
            tr.addProperty("amount", money(amount));
            tr.addProperty("current_bal", money(bal));
            tr.addProperty("created", now());
            ut.addProperty("transaction_id", "wt_trip" + s(t, "trip_id"));
            ut.addProperty("trans_type", "Trip");
            ut.addProperty("trip_id", s(t, "trip_id"));
            ut.addProperty("trans_pay_mode", "Wallet");
            tr.add("userTransactions", ut);
            trans.add(tr);
        }
        return Reply.ok(t);
    }

    JsonObject promo(String code) {
        return find(seed.getAsJsonArray("promos"), "code", code);
    }

    /** The trip's promo code takes its percentage off the fare as it was before any promo. */
    void applyPromo(JsonObject t) {
        double fare = num(s(t, "trip_pay_amount")) + num(s(t, "trip_promo_amt")), off = fare * num(s(promo(s(t, "trip_promo_code")), "percent")) / 100;
        t.addProperty("trip_promo_amt", money(off));
        t.addProperty("trip_pay_amount", money(fare - off));
    }

    /** The caller's trips (booked, or holding a delivery to the caller) in the given statuses, newest first, paged. */
    Reply tripList(Req q, JsonObject me, String statuses) {
        List<String> st = Arrays.asList(statuses.split(","));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : trips) if (visible(t, me) && (statuses.trim().isEmpty() || st.contains(s(t, "trip_status")))) l.add(t);
        l.sort(Comparator.comparing((JsonObject t) -> s(t, "trip_date")).thenComparing(t -> Integer.parseInt(s(t, "trip_id"))).reversed());
        return Reply.ok(page(l, q));
    }

    static JsonArray page(List<JsonObject> l, Req q) {
        int offset = (int) Math.max(0, num(q.s("offset"))), limit = q.has("limit") ? (int) num(q.s("limit")) : l.size();
        JsonArray a = new JsonArray();
        for (int i = offset; i < l.size() && i < offset + limit; i++) a.add(l.get(i));
        return a;
    }

    /** Params deliveries[i] hold one delivery each as a JSON string; they are stored under the trip. */
    Reply addDeliveries(Req q, JsonObject me) {
        if (q.has("sender_id") && !q.s("sender_id").equals(s(me, "user_id"))) return Reply.fail(401, "Invalid api key, please sign in again");
        JsonObject t = find(trips, "trip_id", q.s("trip_id"));
        if (t == null || !s(t, "user_id").equals(s(me, "user_id"))) return Reply.fail(404, "Trip not found");
        Pattern key = Pattern.compile("deliveries\\[(\\d+)]");
        Map<Integer, String> items = new TreeMap<>();
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            Matcher m = key.matcher(e.getKey());
            if (m.matches()) items.put(Integer.parseInt(m.group(1)), e.getValue());
        }
        if (items.isEmpty()) return Reply.fail(400, "No deliveries given");
        JsonArray added = new JsonArray();
        for (Map.Entry<Integer, String> e : items.entrySet()) {
            JsonObject d = new JsonObject(), in;
            try {
                in = new JsonParser().parse(e.getValue()).getAsJsonObject();
            } catch (Exception ex) {
                return Reply.fail(400, "Delivery " + e.getKey() + " is not valid JSON");
            }
            d.addProperty("delivery_status", "Created");
            d.addProperty("delivery_order", String.valueOf(e.getKey()));
            d.addProperty("is_prepaid", q.s("is_prepaid"));
            for (String k : new String[]{"delivery_address", "delivery_latitude", "delivery_longitude", "delivery_notes", "delivery_remarks", "pay_amount", "u_fname", "u_phone"}) d.addProperty(k, "");
            for (Map.Entry<String, JsonElement> f : in.entrySet()) d.addProperty(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
            JsonObject receiver = byPhone(s(d, "u_phone"), "");
            d.addProperty("delivery_id", String.valueOf(nextDelivery++));
            d.addProperty("trip_id", s(t, "trip_id"));
            d.addProperty("sender_id", s(me, "user_id"));
            d.addProperty("receiver_id", receiver == null ? "" : s(receiver, "user_id"));
            d.addProperty("delivery_created", now());
            d.addProperty("delivery_modified", now());
            deliveries.add(d);
            added.add(delivery(d));
        }
        return Reply.ok(added);
    }

    /** A stored delivery with its sender, receiver and trip (with the trip's Driver) filled in. */
    JsonObject delivery(JsonObject d) {
        JsonObject o = d.deepCopy(), sender = find(users, "user_id", s(d, "sender_id")), r = find(users, "user_id", s(d, "receiver_id"));
        if (sender != null) o.add("sender", pub(sender, false));
        if (r == null) {
            r = new JsonObject();
            r.addProperty("user_id", "");
            r.addProperty("u_name", s(d, "u_fname"));
            r.addProperty("u_fname", s(d, "u_fname"));
            r.addProperty("u_phone", s(d, "u_phone"));
        } else r = pub(r, false);
        o.add("receiver", r);
        o.add("trip", find(trips, "trip_id", s(d, "trip_id")));
        return o;
    }

    Reply getDeliveries(Req q, JsonObject me) {
        JsonObject t = find(trips, "trip_id", q.s("trip_id"));
        if (t == null || !visible(t, me)) return Reply.fail(404, "Trip not found");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : deliveries) {
            if (s(d, "trip_id").equals(s(t, "trip_id")) && (!q.has("delivery_id") || q.s("delivery_id").equals(s(d, "delivery_id")))) l.add(d);
        }
        l.sort(Comparator.comparingInt(d -> Integer.parseInt(s(d, "delivery_order"))));
        JsonArray a = new JsonArray();
        for (JsonObject d : l) a.add(delivery(d));
        return Reply.ok(a);
    }

    /** webservices/tw_sms: keeps the last message sent to each number. */
    Reply sms(Req q) {
        // No SMS goes out: the text is only kept, under the number's digits without leading zeros,
        // for /standin/sms to read back.
        if (!q.has("ph") || !q.has("msg")) return Reply.fail(400, "ph and msg are required");
        sms.put(digits(q.s("ph")), q.s("msg"));
        return Reply.ok(new JsonPrimitive("sent"));
    }

    /**
     * No notification is delivered; the call's params are only added to pushes, which
     * /standin/pushes returns.
     */
    Reply push(Req q, String via) {
        JsonObject o = new JsonObject();
        o.addProperty("via", via);
        o.addProperty("time", now());
        copyParams(q, o, false, "api_key");
        pushes.add(o);
        return Reply.ok(new JsonPrimitive("sent"));
    }

    /** Test and page helpers under /standin/. */
    Reply admin(Req q, String what) {
        switch (what) {
            case "sms": {
                String m = sms.get(digits(q.s("ph")));
                return m == null ? Reply.text(404, "text/plain", "") : Reply.text(200, "text/plain", m);
            }
            case "pushes": return Reply.json(200, pushes);
            case "constant":
                constants.addProperty(q.s("key"), q.s("value"));
                return Reply.ok(constants);
            case "privacy.html": return page("Privacy policy", "We keep your account, trip and payment data only to run your rides.");
            case "fare-policy.html": return page("Fare policy", "A ride costs the base fare plus a price per km and per minute of its category; a late cancellation costs 10% of the fare.");
            case "notification.html": {
                JsonObject n = find(notes, "id", q.s("id"));
                return n == null ? Reply.text(404, "text/html", "<html><body>Not found</body></html>") : page(s(n, "title"), s(n, "message"));
            }
        }
        return Reply.fail(404, "Not found: /standin/" + what);
    }

    static Reply page(String title, String text) {
        String esc = title.replace("&", "&amp;").replace("<", "&lt;"), body = text.replace("&", "&amp;").replace("<", "&lt;");
        return Reply.text(200, "text/html", "<html><head><title>" + esc + "</title></head><body><h1>" + esc + "</h1><p>" + body + "</p></body></html>");
    }
}
