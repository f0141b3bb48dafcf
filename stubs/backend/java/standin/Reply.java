// Backend stand-in: one reply of the stand-in server (status, content type, body), in the app server's envelope where it applies.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Reply {
    final int code;
    final String type;
    final byte[] body;

    Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    static Reply text(int code, String type, String s) {
        return new Reply(code, type + "; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(int code, JsonElement e) {
        return text(code, "application/json", e.toString());
    }

    static Reply ok(JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("response", response);
        return json(200, o);
    }

    static Reply fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAIL");
        o.addProperty("message", message);
        return json(code, o);
    }
}
