// Backend stand-in: Google Maps web services (geocode, place autocomplete and details, directions) worked out from the data file's places.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Maps {
    static final Pattern LATLNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    static final String[] TYPES = {"street_number", "route", "sublocality_level_1", "locality", "administrative_area_level_2",
            "administrative_area_level_1", "country", "postal_code"};
    final Store store;

    Maps(Store store) {
        this.store = store;
    }

    Reply handle(Req q, String ep) {
        if (!q.s("key").equals(Store.s(store.seed.getAsJsonObject("constants"), "gkey"))) {
            JsonObject o = status("REQUEST_DENIED");
            o.addProperty("error_message", "The provided API key is invalid.");
            return Reply.json(200, o);
        }
        switch (ep) {
            case "geocode/json": return geocode(q);
            case "place/autocomplete/json": return autocomplete(q);
            case "place/details/json": {
                JsonObject p = Store.find(places(), "place_id", q.s("placeid"));
                if (p == null) return Reply.json(200, status("NOT_FOUND"));
                JsonObject o = status("OK");
                JsonObject r = result(p);
                r.addProperty("name", Store.s(p, "name"));
                o.add("result", r);
                return Reply.json(200, o);
            }
            case "directions/json": return directions(q);
        }
        return Reply.json(404, status("INVALID_REQUEST"));
    }

    JsonArray places() {
        return store.seed.getAsJsonArray("places");
    }

    static JsonObject status(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s);
        return o;
    }

    static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    static double lat(JsonObject p) {
        return p.get("lat").getAsDouble();
    }

    static double lng(JsonObject p) {
        return p.get("lng").getAsDouble();
    }

    /** Google's result object for a place: address components, formatted address, geometry. */
    JsonObject result(JsonObject p) {
        JsonObject area = store.seed.getAsJsonObject("place_area"), r = new JsonObject();
        JsonArray comps = new JsonArray();
        for (String type : TYPES) {
            String v = p.has(type) ? Store.s(p, type) : Store.s(area, type);
            if (v.isEmpty()) continue;
            JsonObject c = new JsonObject();
            JsonArray types = new JsonArray();
            types.add(type);
            if (type.startsWith("sublocality")) types.add("sublocality");
            if (!type.equals("street_number") && !type.equals("route") && !type.equals("postal_code")) types.add("political");
            c.addProperty("long_name", v);
            // Short names equal long names here, while Google often abbreviates them, such as a
            // two-letter country code.
            c.addProperty("short_name", v);
            c.add("types", types);
            comps.add(c);
        }
        r.add("address_components", comps);
        r.addProperty("formatted_address", Store.s(p, "formatted_address"));
        JsonObject geo = new JsonObject();
        geo.add("location", latLng(lat(p), lng(p)));
        // Every location is ROOFTOP here, where Google also gives RANGE_INTERPOLATED,
        // GEOMETRIC_CENTER or APPROXIMATE for less exact results.
        geo.addProperty("location_type", "ROOFTOP");
        r.add("geometry", geo);
        r.addProperty("place_id", Store.s(p, "place_id"));
        // Every result gets these same two types whatever the place, while Google's types depend
        // on the place.
        JsonArray types = new JsonArray();
        types.add("point_of_interest");
        types.add("establishment");
        r.add("types", types);
        return r;
    }

    JsonObject nearest(double lat, double lng) {
        JsonObject best = null;
        double min = Double.MAX_VALUE;
        for (JsonElement e : places()) {
            double d = metres(lat, lng, lat(e.getAsJsonObject()), lng(e.getAsJsonObject()));
            if (d < min) {
                min = d;
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    /**
     * Only latlng is read, so an address lookup, which Google also answers, gives INVALID_REQUEST
     * here. A hit is the single nearest seeded place at any distance, where Google returns several
     * results.
     */
    Reply geocode(Req q) {
        Matcher m = LATLNG.matcher(q.s("latlng"));
        if (!m.matches()) return Reply.json(200, status("INVALID_REQUEST"));
        JsonObject p = nearest(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
        JsonObject o = status(p == null ? "ZERO_RESULTS" : "OK");
        JsonArray results = new JsonArray();
        if (p != null) results.add(result(p));
        o.add("results", results);
        return Reply.json(200, o);
    }

    static String description(JsonObject p) {
        String n = Store.s(p, "name"), a = Store.s(p, "formatted_address");
        return a.startsWith(n) ? a : n + ", " + a;
    }

    /**
     * Predictions match only a substring of the place name and lack the terms, types and
     * structured_formatting fields that Google's predictions carry.
     */
    Reply autocomplete(Req q) {
        String in = q.s("input").trim().toLowerCase(Locale.ROOT);
        JsonArray preds = new JsonArray();
        for (JsonElement e : places()) {
            JsonObject p = e.getAsJsonObject();
            if (in.isEmpty() || !Store.s(p, "name").toLowerCase(Locale.ROOT).contains(in)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("description", description(p));
            o.addProperty("place_id", Store.s(p, "place_id"));
            preds.add(o);
        }
        // As the web service does, an empty input is an INVALID_REQUEST that still has its (empty) predictions.
        JsonObject o = status(in.isEmpty() ? "INVALID_REQUEST" : preds.size() == 0 ? "ZERO_RESULTS" : "OK");
        o.add("predictions", preds);
        return Reply.json(200, o);
    }

    /** "lat,lng", or a place's name, address or description (exact, else the longest name the text holds): {lat, lng, address}. */
    Object[] resolve(String s) {
        Matcher m = LATLNG.matcher(s);
        if (m.matches()) {
            double lat = Double.parseDouble(m.group(1)), lng = Double.parseDouble(m.group(2));
            JsonObject p = nearest(lat, lng);
            return new Object[]{lat, lng, p == null ? s.trim() : Store.s(p, "formatted_address")};
        }
        String t = s.trim().toLowerCase(Locale.ROOT);
        JsonObject hit = null;
        for (JsonElement e : places()) {
            JsonObject p = e.getAsJsonObject();
            for (String v : new String[]{Store.s(p, "name"), Store.s(p, "formatted_address"), description(p)}) if (v.equalsIgnoreCase(s.trim())) hit = p;
        }
        if (hit == null) {
            for (JsonElement e : places()) {
                String n = Store.s(e.getAsJsonObject(), "name").toLowerCase(Locale.ROOT);
                if (!t.isEmpty() && t.contains(n) && (hit == null || n.length() > Store.s(hit, "name").length())) hit = e.getAsJsonObject();
            }
        }
        return hit == null ? null : new Object[]{lat(hit), lng(hit), Store.s(hit, "formatted_address")};
    }

    /** One route with one leg: straight-line distance, time at 30 km/h, a polyline of the two ends. */
    Reply directions(Req q) {
        Object[] a = resolve(q.s("origin")), b = resolve(q.s("destination"));
        if (a == null || b == null) {
            JsonObject o = status("NOT_FOUND");
            o.add("routes", new JsonArray());
            return Reply.json(200, o);
        }
        double lat1 = (Double) a[0], lng1 = (Double) a[1], lat2 = (Double) b[0], lng2 = (Double) b[1];
        long m = Math.round(metres(lat1, lng1, lat2, lng2)), sec = Math.round(m * 3600.0 / 30000.0), mins = Math.max(1, Math.round(sec / 60.0));
        JsonObject dist = new JsonObject(), dur = new JsonObject(), leg = new JsonObject(), route = new JsonObject(), line = new JsonObject();
        dist.addProperty("text", String.format(Locale.ENGLISH, "%.1f km", m / 1000.0));
        dist.addProperty("value", m);
        dur.addProperty("text", mins + (mins == 1 ? " min" : " mins"));
        dur.addProperty("value", sec);
        line.addProperty("points", encode(lat1, lng1, lat2, lng2));
        leg.add("distance", dist);
        leg.add("duration", dur);
        leg.addProperty("start_address", (String) a[2]);
        leg.addProperty("end_address", (String) b[2]);
        leg.add("start_location", latLng(lat1, lng1));
        leg.add("end_location", latLng(lat2, lng2));
        JsonArray legs = new JsonArray(), routes = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        route.add("overview_polyline", line);
        routes.add(route);
        JsonObject o = status("OK");
        o.add("routes", routes);
        return Reply.json(200, o);
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2), dLat = r2 - r1, dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Google's encoded polyline of the given lat,lng pairs. */
    static String encode(double... ll) {
        StringBuilder b = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        for (int i = 0; i + 1 < ll.length; i += 2) {
            long lat = Math.round(ll[i] * 1e5), lng = Math.round(ll[i + 1] * 1e5);
            chunk(b, lat - prevLat);
            chunk(b, lng - prevLng);
            prevLat = lat;
            prevLng = lng;
        }
        return b.toString();
    }

    static void chunk(StringBuilder b, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            b.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        b.append((char) (v + 63));
    }
}
