/*
 * Callers put a JHttpGetRequest in a slot with SetPckg and then start it with Execute and the same
 * index. Each Execute gets its own thread that runs fetch, so several slots can be in flight at
 * once. The result comes back to OnComplete with the slot index through a main-looper Handler.
 * fetch returns the HTTP status and body for any answer the server sends, including 4xx and 5xx,
 * and a negative TError number with null content when no answer arrives.
 */
package id.co.raltatec.android.net.http;

import android.os.Handler;
import android.os.Looper;

import id.co.raltatec.android.common.TError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.URL;
import java.util.Map;

/**
 * Runs GET requests kept in numbered slots on a worker thread and reports each result to the
 * listener on the main thread. A connection that the server drops answers KErrServerTerminated;
 * any other failure KErrGeneral.
 */
public class JHttpTaskManager {

    /**
     * Fixed at aSlots entries; an index outside 0 to aSlots-1 throws
     * ArrayIndexOutOfBoundsException in SetPckg or Execute.
     */
    private final JHttpGetRequest[] mPckgs;
    private final MHttpTaskManagerListener mListener;
    /**
     * Bound to the main looper, so OnComplete runs on the main thread whichever thread built the
     * manager.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public JHttpTaskManager(int aSlots, MHttpTaskManagerListener aListener) {
        mPckgs = new JHttpGetRequest[aSlots];
        mListener = aListener;
    }

    public void SetPckg(int aIndex, JHttpGetRequest aRequest) {
        mPckgs[aIndex] = aRequest;
    }

    /**
     * aAsync is kept for callers; the request always runs off the calling thread.
     */
    public void Execute(final int aIndex, boolean aAsync, final int aConnectTimeout, final int aReadTimeout) {
        // The slot is read now, on the calling thread, so refilling it after Execute doesn't
        // change this run.
        final JHttpGetRequest request = mPckgs[aIndex];
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JHttpResponse response = fetch(request, aConnectTimeout, aReadTimeout);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.OnComplete(JHttpTaskManager.this, aIndex, response);
                    }
                });
            }
        }).start();
    }

    private static JHttpResponse fetch(JHttpGetRequest aRequest, int aConnectTimeout, int aReadTimeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(aRequest.Url()).openConnection();
            conn.setConnectTimeout(aConnectTimeout);
            conn.setReadTimeout(aReadTimeout);
            for (Map.Entry<String, String> header : aRequest.AdditionalHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = conn.getResponseCode();
            // From status 400 up, the body comes from the error stream, which may be null; in that
            // case the body stays empty.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new JHttpResponse(status, body.toByteArray());
        } catch (SocketException e) {
            // ConnectException and NoRouteToHostException mean no connection was made, which gives
            // KErrGeneral (-2); other socket errors, such as a reset, give KErrServerTerminated
            // (-15).
            boolean dropped = !(e instanceof ConnectException) && !(e instanceof NoRouteToHostException);
            return new JHttpResponse((dropped ? TError.KErrServerTerminated : TError.KErrGeneral).Number(), null);
        } catch (IOException e) {
            return new JHttpResponse(TError.KErrGeneral.Number(), null);
        } finally {
            // Runs on every path, failures included, and releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
