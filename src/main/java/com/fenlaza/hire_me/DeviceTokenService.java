package com.fenlaza.hire_me;

import com.fenlaza.hire_me.grepixutils.WebService;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in by Facebook id and keeps the device's push token on the server.
 */
public class DeviceTokenService {

    private static final String USER_API = "https://api.example/webservices/1.0.6/index.php/userapi/";

    public interface DeviceTokenServiceListener extends WebService.DeviceTokenServiceListener {
    }

    /** The reply is the user known by that Facebook id; an unknown id fails with the server's message. */
    public static void loginWithFacebook(Controller controller, String facebookId, DeviceTokenServiceListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("u_fbid", facebookId);
        WebService.excuteRequest(controller, params, USER_API + "fblogin?", listener);
    }

    /** Saves the values on the logged user's profile; the reply is the updated user. */
    public static void sendDeviceTokenToServer(Controller controller, Map<String, String> values, DeviceTokenServiceListener listener) {
        Map<String, String> params = new HashMap<>(values);
        params.put("api_key", controller.getLoggedUser().getApiKey());
        params.put("user_id", controller.getLoggedUser().getUserId());
        params.put("u_device_type", "Android");
        WebService.excuteRequestWithNoAlert(controller, params, USER_API + "updateuserprofile?", listener);
    }

    public static void sendDeviceTokenToServer(Controller controller, String token) {
        Map<String, String> values = new HashMap<>();
        values.put("u_device_token", token);
        sendDeviceTokenToServer(controller, values, (result, isSuccess, error) -> {
        });
    }
}
