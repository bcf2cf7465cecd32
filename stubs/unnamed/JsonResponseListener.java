/* Replacement for the networking library's JSON listener (see Networking); called on the main thread. */
package unnamed;

import org.json.JSONObject;

public interface JsonResponseListener {

    void onResponse(JSONObject response);

    void onError(RequestError error);
}
