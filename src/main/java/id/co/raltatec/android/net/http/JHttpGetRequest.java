package id.co.raltatec.android.net.http;

import java.util.HashMap;

/**
 * A GET request: its URL and the headers sent besides the defaults.
 */
public class JHttpGetRequest {

    private final String mUrl;
    private final HashMap<String, String> mHeaders = new HashMap<String, String>();

    public JHttpGetRequest(String aUrl) {
        mUrl = aUrl;
    }

    public String Url() {
        return mUrl;
    }

    public HashMap<String, String> AdditionalHeaders() {
        return mHeaders;
    }
}
