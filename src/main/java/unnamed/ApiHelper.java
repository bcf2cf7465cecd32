/*
 * Starts every server request: the path goes onto the base URL, falling back to a fixed host when
 * the property is unset, and the app's id and key go in first as form fields. Callers then add
 * their own fields, build and send; sendToken is one such caller, posting to "/register".
 */
package unnamed;

import android.content.Context;

import com.lanvanor.mylibrary.Notification.Push.PushConstants;

import org.json.JSONObject;

/**
 * The publisher's API server, at the base URL in the system property "passportstatus.api".
 */
public class ApiHelper {

    public static final String baseUrlSetting = "passportstatus.api";

    public static String buildUrl(String path) {
        // The property is read on every call, so changing it redirects the following requests; no
        // slash is inserted, so paths must begin with one.
        return System.getProperty(baseUrlSetting, "http://www.api.publisher.example") + path;
    }

    /** A request to the server carrying this app's id and key. */
    public static Networking newRequest(String path) {
        return Networking.newRequest(buildUrl(path))
                .addBodyParameter(PushConstants.idParam, "" + PushConstants.id)
                .addBodyParameter(PushConstants.appKeyParam, "YOUR_APP_KEY");
    }

    /** Registers the push token with the server. */
    public static void sendToken(Context context, String token) {
        newRequest("/register")
                .addBodyParameter(PushConstants.tokenParam, token)
                .setPriority(RequestPriority.MEDIUM)
                .build()
                .getAsJson(new JsonResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    @Override
                    public void onError(RequestError error) {
                    }
                });
    }
}
