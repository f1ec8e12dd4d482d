package net.talveren.atlas;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error code and message from the server, or NETWORK_ERROR when no reply came.
 */
public class AtlasError extends Exception {
    public static final int NETWORK_ERROR = -1;
    public final int code;

    public AtlasError(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The HTTP status with the server's message, taken from an error object when the body holds one.
     */
    public static AtlasError newServerError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            return new AtlasError(NETWORK_ERROR, String.valueOf(error));
        }
        String message = new String(response.data, StandardCharsets.UTF_8);
        try {
            message = new JSONObject(message).getJSONObject("error").getString("message");
        } catch (JSONException e) {
            // Not an error object: the body itself is the message.
        }
        return new AtlasError(response.statusCode, message);
    }

    /**
     * Throws when the reply is {"error": {"code": …, "message": …}}.
     */
    public static void throwIfServerError(JSONObject response) throws AtlasError {
        JSONObject error = response.optJSONObject("error");
        if (error != null) {
            throw new AtlasError(error.optInt("code"), error.optString("message"));
        }
    }
}
