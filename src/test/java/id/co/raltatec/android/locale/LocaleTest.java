/*
 * Tests ProcessLocale's manifest download against the platform's init URL and a local HttpServer
 * whose reply each test chooses. It checks the locale count sent to the observer, the selected
 * locale id and the cache timestamp in LocaleManifestManager's preferences. request resets mError
 * and mCount, starts the request and waits for either callback, so each assertion reads the
 * outcome of that one request. Cached results persist from one request to the next within a test,
 * and the fallback checks depend on that.
 */
package id.co.raltatec.android.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import id.co.raltatec.android.GameTestCase;
import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.sdk.common.SupportedPlatforms;
import id.co.raltatec.android.sdk.core.manager.InitializationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class LocaleTest extends GameTestCase {

    /**
     * One country with two locale ids, used where the observer must report 2 and no id may be
     * selected.
     */
    private static final String KTwoLocales = "{\"error\":0,\"countries\":[{\"name\":\"A\",\"languages\":["
            + "{\"locale_id\":\"a_1\",\"api\":{}},{\"locale_id\":\"a_2\",\"api\":{}}]}]}";

    private final String mInitUrl = SupportedPlatforms.getPlatform(SupportedPlatforms.PlatformType.Local)
            .getUrl(InitializationManager.KInitPath);
    private HttpServer mFake;
    /** What the fake server answers; null drops the connection. */
    private volatile String mFakeBody;
    private TError mError;
    /**
     * -1 means no manifest answer yet; request and the tests reset it to -1 before each call.
     */
    private int mCount;

    private final LocaleRxObserver mObserver = new LocaleRxObserver() {
        @Override
        public void onManifestReady(ProcessLocale aProcess, int aLocaleCount) {
            mCount = aLocaleCount;
        }

        @Override
        public void onManifestError(ProcessLocale aProcess, TError aError) {
            mError = aError;
        }
    };

    @Before
    public void startFake() throws Exception {
        // Port 0 lets the system choose a free port, which fakeUrl reads back.
        mFake = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mFake.createContext("/", exchange -> {
            // A null body closes the exchange without sending headers, so the client sees the
            // connection end with no response.
            if (mFakeBody == null) {
                exchange.close();
                return;
            }
            byte[] body = mFakeBody.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body, so an empty string yields a bare 200 reply, which the
            // tests expect to surface as KErrNotFound.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mFake.start();
    }

    @After
    public void stopFake() {
        mFake.stop(0);
    }

    private String fakeUrl() {
        return "http://localhost:" + mFake.getAddress().getPort() + "/init";
    }

    private static String refusedUrl() throws Exception {
        // Binds a free port and closes the socket on return, so the URL names a port where nothing
        // listens and connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/init";
        }
    }

    private void request(String aUrl, String aSecret) throws Exception {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("app_id", "demo-app");
        headers.put("app_secret", aSecret);
        mError = null;
        mCount = -1;
        new ProcessLocale(aUrl, mObserver, headers, mContext).requestManifest(true);
        // Returns on either callback, so callers check mError or mCount to tell which one fired.
        await(() -> mError != null || mCount >= 0);
    }

    private SharedPreferences prefs() {
        return LocaleManifestManager.prefs(mContext);
    }

    @Test
    public void downloadsCachesAndSelectsTheSingleLocale() throws Exception {
        request(mInitUrl, "demo-secret");
        assertEquals(1, mCount);
        assertEquals("id_ID", prefs().getString(LocaleIdManager.KLocaleId, null));
        assertTrue(LocaleManifestManager.loadLastLocaleManifestDownload(mContext) > 0);
    }

    @Test
    public void twoLocaleIdsAreNotSelected() throws Exception {
        mFakeBody = KTwoLocales;
        request(fakeUrl(), "demo-secret");
        assertEquals(2, mCount);
        assertNull(prefs().getString(LocaleIdManager.KLocaleId, null));
    }

    @Test
    public void failuresReportTheirErrorWithoutCacheAndFallBackWithIt() throws Exception {
        // Each body pairs with the error at the same index: an empty reply gives KErrNotFound,
        // unparseable text KErrCorrupt and a dropped connection KErrServerTerminated.
        String[] bodies = {"", "not json", null};
        TError[] errors = {TError.KErrNotFound, TError.KErrCorrupt, TError.KErrServerTerminated};
        for (int i = 0; i < bodies.length; i++) {
            mFakeBody = bodies[i];
            request(fakeUrl(), "demo-secret");
            assertEquals(errors[i], mError);
        }
        request(refusedUrl(), "demo-secret");
        assertEquals(TError.KErrHostUnreach, mError);
        request(mInitUrl, "wrong-secret");
        assertEquals(TError.KErrGeneral, mError);

        // Once a fetch succeeds, the same failures, and a wrong secret too, report the cached
        // single locale instead of an error.
        request(mInitUrl, "demo-secret");
        for (String body : bodies) {
            mFakeBody = body;
            request(fakeUrl(), "demo-secret");
            assertEquals(1, mCount);
        }
        request(mInitUrl, "wrong-secret");
        assertEquals(1, mCount);
    }

    @Test
    public void freshCacheAnswersAtOnceAndStaleGoesToTheNetwork() throws Exception {
        request(mInitUrl, "demo-secret");
        mCount = -1;
        // Not awaited: mCount is checked right after the call, so a fresh cache must answer
        // synchronously, and the refused URL means no download could supply the count.
        new ProcessLocale(refusedUrl(), mObserver, null, mContext).requestManifest();
        assertEquals(1, mCount);

        // Backdates the cache timestamp by 25 hours so it counts as stale. The next request then
        // reaches the fake server, whose two-locale body changes the count from 1 to 2.
        prefs().edit().putLong("manifest_time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        mFakeBody = KTwoLocales;
        mCount = -1;
        new ProcessLocale(fakeUrl(), mObserver, null, mContext).requestManifest();
        await(() -> mCount >= 0);
        assertEquals(2, mCount);
    }

    @Test
    public void readsAnAssetOrNull() {
        // The asset text keeps its trailing newline, and a missing asset gives null rather than an
        // exception.
        assertEquals("Selamat datang\n", ProcessLocale.readTextFileFromAssets(mContext, "greeting.txt"));
        assertNull(ProcessLocale.readTextFileFromAssets(mContext, "missing.txt"));
    }

    @Test
    public void initCompletesAgainstThePlatform() throws Exception {
        TError[] result = new TError[1];
        // The callback stores into a one-element array because a lambda can only capture
        // effectively final locals; await then polls it.
        new InitializationManager(mContext, (aError, aMessage) -> result[0] = aError).initL();
        await(() -> result[0] != null);
        assertEquals(TError.KErrNone, result[0]);
        // Initialization leaves the single locale id selected, just as a direct download does.
        assertEquals("id_ID", prefs().getString(LocaleIdManager.KLocaleId, null));
    }
}
