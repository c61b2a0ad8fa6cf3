package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A request that sends a JSON object and reads a JSON object back; callers add the app's headers
 * (ChannelHelper.getHead).
 */
public class JsonPostRequest extends JsonObjectRequest {

    public JsonPostRequest(int method, String url, JSONObject jsonRequest,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // jsonRequest may be null, which sends no body; the answer is parsed as one JSON object.
        super(method, url, jsonRequest, listener, errorListener);
    }
}
