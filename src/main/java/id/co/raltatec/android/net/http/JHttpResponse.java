package id.co.raltatec.android.net.http;

/**
 * An HTTP status and body, or a negative TError number when the request failed.
 */
public class JHttpResponse {

    private final int mStatusCode;
    private final byte[] mContent;

    public JHttpResponse(int aStatusCode, byte[] aContent) {
        mStatusCode = aStatusCode;
        mContent = aContent;
    }

    public int StatusCode() {
        return mStatusCode;
    }

    public byte[] Content() {
        return mContent;
    }
}
