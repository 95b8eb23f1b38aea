package id.co.raltatec.android.locale.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import id.co.raltatec.android.locale.net.response.GlobalInitResponse;

/**
 * Turns the platform's JSON answers into response objects.
 */
public final class HttpResponseParser {

    private HttpResponseParser() {
    }

    /**
     * Null when the text isn't a JSON object.
     */
    public static GlobalInitResponse toInitV3Response(String aJson) {
        try {
            return new Gson().fromJson(aJson, GlobalInitResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
