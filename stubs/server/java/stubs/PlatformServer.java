package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import id.co.raltatec.android.sdk.common.SupportedPlatforms;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform server: serves the SDK's calls from memory on this machine, at the
 * address of SupportedPlatforms' Local platform, seeded from platform.json.
 */
public final class PlatformServer {

    private static HttpServer sServer;
    private final JsonObject mData;

    private PlatformServer(JsonObject aData) {
        mData = aData;
    }

    /**
     * Starts the server once per JVM; a later call, or one from another class loader that finds
     * the port taken by it, does nothing.
     */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        int port = URI.create(SupportedPlatforms.getPlatform(SupportedPlatforms.PlatformType.Local).getUrl("/")).getPort();
        try {
            sServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            return;
        }
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                PlatformServer.class.getResourceAsStream("/platform.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        final PlatformServer platform = new PlatformServer(data);
        sServer.createContext("/", exchange -> platform.serve(exchange));
        sServer.start();
    }

    private void serve(HttpExchange aExchange) throws IOException {
        JsonObject answer;
        if (aExchange.getRequestURI().getPath().equals("/api/v3/init")) {
            answer = init(aExchange);
        } else {
            answer = error(-1, "Not found");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        aExchange.getResponseHeaders().set("Content-Type", "application/json");
        aExchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = aExchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The locale manifest, for a game that presents its app id and secret. */
    private JsonObject init(HttpExchange aExchange) {
        String id = aExchange.getRequestHeaders().getFirst("app_id");
        String secret = aExchange.getRequestHeaders().getFirst("app_secret");
        for (com.google.gson.JsonElement app : mData.getAsJsonArray("apps")) {
            JsonObject a = app.getAsJsonObject();
            if (a.get("app_id").getAsString().equals(id) && a.get("app_secret").getAsString().equals(secret)) {
                return mData.getAsJsonObject("init");
            }
        }
        return error(-46, "Unknown app");
    }

    private static JsonObject error(int aError, String aMessage) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", aError);
        answer.addProperty("message", aMessage);
        return answer;
    }
}
