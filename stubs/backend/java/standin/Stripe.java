// Backend stand-in: the Stripe API calls of the app and of its Stripe SDK (payment methods, payment intents); every charge is declined.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Stripe {
    final Store store;
    final Map<String, JsonObject> methods = new LinkedHashMap<>(), intents = new LinkedHashMap<>();
    JsonObject created;

    Stripe(Store store) {
        this.store = store;
        reset();
    }

    /** Forgets created payment methods and intents; keeps the data file's payment methods. */
    void reset() {
        methods.clear();
        intents.clear();
        for (JsonObject m : store.list("payment_methods")) {
            JsonObject pm = method(Store.s(m, "id"), Store.s(m, "brand"), Store.s(m, "last4"), m.get("exp_month").getAsInt(), m.get("exp_year").getAsInt(), billing(null, ""));
            pm.addProperty("customer", Store.s(m, "customer"));
            methods.put(Store.s(pm, "id"), pm);
        }
    }

    static Reply error(int code, String type, String errCode, String message) {
        JsonObject e = new JsonObject(), o = new JsonObject();
        e.addProperty("type", type);
        if (errCode != null) e.addProperty("code", errCode);
        e.addProperty("message", message);
        o.add("error", e);
        return Reply.json(code, o);
    }

    /** The API key of the Authorization header (Bearer key, or Basic base64 "key:"), or "". */
    static String key(Req q) {
        String h = q.headers.getFirst("Authorization");
        if (h == null) return "";
        if (h.startsWith("Bearer ")) return h.substring(7).trim();
        if (h.startsWith("Basic ")) {
            String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            return s.endsWith(":") ? s.substring(0, s.length() - 1) : s;
        }
        return "";
    }

    boolean customer(String id) {
        return !id.isEmpty() && Store.find(store.users, "stripe_cust_id", id) != null;
    }

    Reply handle(Req q, String ep) {
        JsonObject constants = store.seed.getAsJsonObject("constants");
        String key = key(q), secret = Store.s(constants, "stripe_s_key");
        boolean isSecret = key.equals(secret);
        if (!isSecret && !key.equals(Store.s(constants, "stripe_p_key"))) return error(401, "invalid_request_error", null, "Invalid API Key provided: " + key);
        String[] p = ep.split("/");
        boolean post = q.method.equals("POST");
        String unknown = "Unrecognized request URL (" + q.method + ": /v1/" + ep + ").";
        if (p[0].equals("payment_methods")) {
            if (p.length == 1 && post) return create(q, "");
            if (!isSecret) return error(403, "invalid_request_error", "secret_key_required", "This API call cannot be made with a publishable API key.");
            if (p.length == 1) return list(q);
            JsonObject pm = methods.get(p[1]);
            if (pm == null) return error(404, "invalid_request_error", "resource_missing", "No such PaymentMethod: '" + p[1] + "'");
            if (p.length == 3 && post && p[2].equals("attach")) {
                if (!customer(q.s("customer"))) return error(400, "invalid_request_error", "resource_missing", "No such customer: '" + q.s("customer") + "'");
                String now = Store.s(pm, "customer");
                if (!now.isEmpty() && !now.equals(q.s("customer"))) return error(400, "invalid_request_error", null, "The payment method you provided has already been attached to a customer.");
                pm.addProperty("customer", q.s("customer"));
                return Reply.json(200, pm);
            }
            if (p.length == 3 && post && p[2].equals("detach")) {
                if (Store.s(pm, "customer").isEmpty()) return error(400, "invalid_request_error", null, "The payment method you provided is not attached to a customer so detachment is impossible.");
                pm.add("customer", JsonNull.INSTANCE);
                return Reply.json(200, pm);
            }
        }
        if (p[0].equals("payment_intents")) {
            if (p.length == 1 && post) return isSecret ? createIntent(q) : error(403, "invalid_request_error", "secret_key_required", "This API call cannot be made with a publishable API key.");
            JsonObject pi = p.length > 1 ? intents.get(p[1]) : null;
            if (pi == null) return error(404, "invalid_request_error", "resource_missing", "No such payment_intent: '" + (p.length > 1 ? p[1] : "") + "'");
            if (!isSecret && !q.s("client_secret").equals(Store.s(pi, "client_secret"))) return error(400, "invalid_request_error", null, "The client_secret provided does not match the client_secret associated with the PaymentIntent.");
            if (p.length == 2 && !post) return Reply.json(200, pi);
            if (p.length == 3 && post && p[2].equals("confirm")) return confirm(q, pi);
        }
        return error(404, "invalid_request_error", null, unknown);
    }

    static JsonObject method(String id, String brand, String last4, int month, int year, JsonObject billing) {
        JsonObject pm = new JsonObject(), card = new JsonObject(), checks = new JsonObject(), tds = new JsonObject(), networks = new JsonObject();
        pm.addProperty("id", id);
        pm.addProperty("object", "payment_method");
        pm.addProperty("type", "card");
        pm.addProperty("created", System.currentTimeMillis() / 1000);
        pm.add("customer", JsonNull.INSTANCE);
        pm.addProperty("livemode", false);
        pm.add("metadata", new JsonObject());
        pm.add("billing_details", billing);
        card.addProperty("brand", brand);
        checks.add("address_line1_check", JsonNull.INSTANCE);
        checks.add("address_postal_code_check", JsonNull.INSTANCE);
        checks.addProperty("cvc_check", "unchecked");
        card.add("checks", checks);
        // Country and funding are fixed at "US" and "credit" for every card in this stub. Stripe
        // instead reports the issuing country and funding type of the actual card.
        card.addProperty("country", "US");
        card.addProperty("exp_month", month);
        card.addProperty("exp_year", year);
        card.addProperty("fingerprint", "fp" + Integer.toHexString((brand + last4 + month + year).hashCode()));
        card.addProperty("funding", "credit");
        card.addProperty("last4", last4);
        JsonArray avail = new JsonArray();
        avail.add(brand);
        networks.add("available", avail);
        networks.add("preferred", JsonNull.INSTANCE);
        card.add("networks", networks);
        tds.addProperty("supported", true);
        card.add("three_d_secure_usage", tds);
        card.add("wallet", JsonNull.INSTANCE);
        pm.add("card", card);
        return pm;
    }

    /** billing_details from params "<b>[name]", "<b>[address][city]", ...; all null without a request. */
    static JsonObject billing(Req q, String b) {
        JsonObject billing = new JsonObject(), address = new JsonObject();
        for (String k : new String[]{"city", "country", "line1", "line2", "postal_code", "state"}) put(address, k, q == null ? "" : q.s(b + "[address][" + k + "]"));
        billing.add("address", address);
        for (String k : new String[]{"email", "name", "phone"}) put(billing, k, q == null ? "" : q.s(b + "[" + k + "]"));
        return billing;
    }

    static void put(JsonObject o, String k, String v) {
        if (v.isEmpty()) o.add(k, JsonNull.INSTANCE);
        else o.addProperty(k, v);
    }

    static String brand(String n) {
        if (n.startsWith("4")) return "visa";
        if (n.matches("5[1-5].*") || n.matches("2(2[2-9]|[3-6]\\d|7[01]|720).*")) return "mastercard";
        if (n.matches("3[47].*")) return "amex";
        if (n.matches("(6011|65).*")) return "discover";
        return "unknown";
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** A card payment method from params "type", "card[number]", ... (under prefix[...] when a prefix is given). */
    Reply create(Req q, String prefix) {
        String pre = prefix.isEmpty() ? "" : prefix + "[";
        String end = prefix.isEmpty() ? "" : "]";
        if (!q.s(pre + "type" + end).equals("card")) return error(400, "invalid_request_error", "parameter_invalid_empty", "Only payment methods of type card can be created.");
        String c = pre + "card" + end;
        String number = q.s(c + "[number]").replaceAll("\\s", ""), cvc = q.s(c + "[cvc]");
        if (!number.matches("\\d{13,19}") || !luhn(number)) return error(402, "card_error", "incorrect_number", "Your card number is incorrect.");
        int month = (int) Store.num(q.s(c + "[exp_month]")), year = (int) Store.num(q.s(c + "[exp_year]"));
        if (year < 100) year += 2000;
        if (month < 1 || month > 12) return error(402, "card_error", "invalid_expiry_month", "Your card's expiration month is invalid.");
        if (YearMonth.of(year, month).isBefore(YearMonth.now())) return error(402, "card_error", "invalid_expiry_year", "Your card's expiration year is invalid.");
        if (!cvc.isEmpty() && !cvc.matches("\\d{3,4}")) return error(402, "card_error", "invalid_cvc", "Your card's security code is invalid.");
        JsonObject billing = billing(q, pre + "billing_details" + end);
        JsonObject pm = method(store.token("pm_"), brand(number), number.substring(number.length() - 4), month, year, billing);
        methods.put(Store.s(pm, "id"), pm);
        created = pm;
        return Reply.json(200, pm);
    }

    Reply list(Req q) {
        if (q.has("customer") && !customer(q.s("customer"))) return error(400, "invalid_request_error", "resource_missing", "No such customer: '" + q.s("customer") + "'");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject pm : methods.values()) {
            if (q.has("customer") && !q.s("customer").equals(Store.s(pm, "customer"))) continue;
            if (q.has("type") && !q.s("type").equals(Store.s(pm, "type"))) continue;
            l.add(pm);
        }
        Collections.reverse(l);
        // The limit is used as given, with no bounds check, whereas Stripe rejects a limit outside
        // 1 to 100.
        int limit = q.has("limit") ? (int) Store.num(q.s("limit")) : 10;
        JsonArray data = new JsonArray();
        for (int i = 0; i < l.size() && i < limit; i++) data.add(l.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("object", "list");
        o.add("data", data);
        o.addProperty("has_more", l.size() > limit);
        o.addProperty("url", "/v1/payment_methods");
        return Reply.json(200, o);
    }

    Reply createIntent(Req q) {
        int amount = (int) Store.num(q.s("amount"));
        if (amount < 1) return error(400, "invalid_request_error", "parameter_invalid_integer", "Invalid integer: " + q.s("amount"));
        if (!q.has("currency")) return error(400, "invalid_request_error", "parameter_missing", "Missing required param: currency.");
        String id = store.token("pi_");
        JsonObject pi = new JsonObject();
        JsonArray types = new JsonArray();
        for (Map.Entry<String, String> e : q.p.entrySet()) if (e.getKey().startsWith("payment_method_types[")) types.add(e.getValue());
        if (types.size() == 0) types.add("card");
        pi.addProperty("id", id);
        pi.addProperty("object", "payment_intent");
        pi.addProperty("amount", amount);
        pi.addProperty("amount_capturable", 0);
        pi.addProperty("amount_received", 0);
        pi.add("canceled_at", JsonNull.INSTANCE);
        pi.add("cancellation_reason", JsonNull.INSTANCE);
        pi.addProperty("capture_method", "automatic");
        pi.addProperty("client_secret", id + "_secret_" + store.token(""));
        pi.addProperty("confirmation_method", "automatic");
        pi.addProperty("created", System.currentTimeMillis() / 1000);
        pi.addProperty("currency", q.s("currency").toLowerCase());
        // The customer is stored without checking that it exists, unlike Stripe, which answers an
        // unknown customer with a resource_missing error.
        if (q.has("customer")) pi.addProperty("customer", q.s("customer"));
        else pi.add("customer", JsonNull.INSTANCE);
        pi.add("description", JsonNull.INSTANCE);
        pi.add("last_payment_error", JsonNull.INSTANCE);
        pi.addProperty("livemode", false);
        pi.add("next_action", JsonNull.INSTANCE);
        pi.add("payment_method", JsonNull.INSTANCE);
        pi.add("payment_method_types", types);
        pi.add("receipt_email", JsonNull.INSTANCE);
        pi.add("setup_future_usage", JsonNull.INSTANCE);
        pi.addProperty("status", "requires_payment_method");
        intents.put(id, pi);
        if (q.s("confirm").equals("true")) return confirm(q, pi);
        return Reply.json(200, pi);
    }

    /** Confirms with payment_method or payment_method_data: the card is always declined, the intent stays unpaid. */
    Reply confirm(Req q, JsonObject pi) {
        JsonObject pm;
        if (q.has("payment_method")) {
            pm = methods.get(q.s("payment_method"));
            if (pm == null) return error(404, "invalid_request_error", "resource_missing", "No such PaymentMethod: '" + q.s("payment_method") + "'");
        } else if (q.has("payment_method_data[type]")) {
            Reply r = create(q, "payment_method_data");
            if (r.code != 200) return r;
            pm = created;
        } else {
            return error(400, "invalid_request_error", "payment_intent_unexpected_state", "You cannot confirm this PaymentIntent because it's missing a payment method.");
        }
        // Every confirmation that reaches this point ends in a card_declined error, even for a
        // valid card, unlike Stripe, where a valid card can succeed and the intent's status moves
        // on.
        JsonObject err = new JsonObject();
        err.addProperty("code", "card_declined");
        err.addProperty("decline_code", "generic_decline");
        err.addProperty("doc_url", "https://stripe.com/docs/error-codes/card-declined");
        err.addProperty("message", "Your card was declined.");
        err.add("payment_method", pm);
        err.addProperty("type", "card_error");
        pi.add("last_payment_error", err);
        pi.add("payment_method", JsonNull.INSTANCE);
        pi.addProperty("status", "requires_payment_method");
        // The declined intent comes back with HTTP 200 here, whereas Stripe answers a declined
        // confirmation with HTTP 402 and an error object that carries the intent.
        return Reply.json(200, pi);
    }
}
