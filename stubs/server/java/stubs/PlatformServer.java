package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the platform server: serves the SDK's calls from memory on this machine, at the
 * address of SupportedPlatforms' Local platform, seeded from platform.json. Accounts, passwords,
 * tokens, guests per device, social ids and secret questions live in its accounts array.
 */
public final class PlatformServer {

    private static HttpServer sServer;
    private static PlatformServer sPlatform;
    private final JsonObject mData;
    private final JsonArray mAccounts;

    private PlatformServer(JsonObject aData) {
        mData = aData;
        mAccounts = aData.getAsJsonArray("accounts");
        for (JsonElement account : mAccounts) {
            account.getAsJsonObject().addProperty("token", UUID.randomUUID().toString());
        }
    }

    /**
     * Starts the server, seeded on its first start in this JVM; a call while it runs, or from
     * another class loader that finds the port taken by it, does nothing.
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
        if (sPlatform == null) {
            sPlatform = new PlatformServer(JsonParser.parseReader(new InputStreamReader(
                    PlatformServer.class.getResourceAsStream("/platform.json"), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        sServer.createContext("/", exchange -> sPlatform.serve(exchange));
        sServer.start();
    }

    /** Stops the server; its accounts stay for the next start. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private synchronized void serve(HttpExchange aExchange) throws IOException {
        String path = aExchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(aExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(parse(aExchange.getRequestURI().getRawQuery()));
        String answer;
        String type = "application/json";
        if (path.equals("/api/v3/init")) {
            answer = init(aExchange).toString();
        } else if (path.startsWith("/api/v3/")) {
            answer = call(path.substring(8), form).toString();
        } else {
            type = "text/html";
            JsonObject account = find("token", form.get("token"));
            String who = account == null ? "Guest" : account.get("username").getAsString();
            answer = "<html><body><h1>" + (path.equals("/profile") ? "Profile" : "Support") + "</h1><p>" + who
                    + "</p></body></html>";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        aExchange.getResponseHeaders().set("Content-Type", type);
        aExchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = aExchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The locale manifest, for a game that presents its app id and secret. */
    private JsonObject init(HttpExchange aExchange) {
        String id = aExchange.getRequestHeaders().getFirst("app_id");
        String secret = aExchange.getRequestHeaders().getFirst("app_secret");
        for (JsonElement app : mData.getAsJsonArray("apps")) {
            JsonObject a = app.getAsJsonObject();
            if (a.get("app_id").getAsString().equals(id) && a.get("app_secret").getAsString().equals(secret)) {
                return mData.getAsJsonObject("init");
            }
        }
        return error(-46, "Unknown app");
    }

    private JsonObject call(String aCall, Map<String, String> aForm) {
        String username = aForm.get("username");
        JsonObject account = find("token", aForm.get("token"));
        switch (aCall) {
            case "servers":
                JsonObject servers = error(0, "OK");
                servers.add("servers", mData.get("servers"));
                return servers;
            case "login":
                account = find("username", username);
                if (account == null || !account.get("password").getAsString().equals(aForm.get("password"))) {
                    return error(-46, "Wrong username or password");
                }
                return member(account);
            case "authenticate":
                return account == null ? error(-46, "Invalid token") : member(account);
            case "playnow":
                account = "true".equals(aForm.get("new")) ? null : find("device", aForm.get("device"));
                if (account == null) {
                    account = create("guest" + (mAccounts.size() + 1), "PlayNow");
                    account.addProperty("device", aForm.get("device"));
                    account.addProperty("guest", true);
                }
                return member(account);
            case "register":
                return find("username", username) != null ? error(-11, "Username is already taken")
                        : credentials(create(username, "Platform"), aForm);
            case "credentials":
                if (account == null) {
                    return error(-46, "Invalid token");
                }
                JsonObject owner = find("username", username);
                return owner != null && owner != account ? error(-11, "Username is already taken")
                        : credentials(account, aForm);
            case "social":
                String[] social = aForm.get("token").split(":", 2);
                account = find(social[0], social[1]);
                if (account == null) {
                    account = create(social[1], social[0]);
                    account.addProperty(social[0], social[1]);
                }
                return member(account);
            case "bind":
                String facebookId = aForm.get("facebook_token").split(":", 2)[1];
                JsonObject bound = find("facebook", facebookId);
                if (account == null) {
                    return error(-46, "Invalid token");
                } else if (bound != null && bound != account) {
                    return error(-11, "This Facebook account is already in use");
                }
                account.addProperty("facebook", facebookId);
                account.addProperty("login_source", "facebook");
                account.addProperty("guest", false);
                return member(account);
            case "reset":
                return reset(find("email", aForm.get("email")), aForm);
            default:
                return error(-1, "Not found");
        }
    }

    private JsonObject credentials(JsonObject aAccount, Map<String, String> aForm) {
        for (String key : new String[] {"username", "password", "email"}) {
            aAccount.addProperty(key, aForm.get(key));
        }
        aAccount.addProperty("fullname", aForm.get("username"));
        aAccount.addProperty("login_source", "Platform");
        aAccount.addProperty("guest", false);
        return member(aAccount);
    }

    private JsonObject reset(JsonObject aAccount, Map<String, String> aForm) {
        if (aAccount == null) {
            return error(-1, "This email is not registered");
        }
        JsonArray questions = aAccount.has("questions") ? aAccount.getAsJsonArray("questions") : new JsonArray();
        String questionId = aForm.get("question_id");
        if (questions.size() > 0 && questionId == null) {
            JsonArray asked = new JsonArray();
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject().deepCopy();
                question.remove("answer");
                asked.add(question);
            }
            JsonObject answer = error(0, "OK");
            answer.add("questions", asked);
            return answer;
        }
        boolean answered = questions.size() == 0;
        for (JsonElement q : questions) {
            JsonObject question = q.getAsJsonObject();
            answered |= question.get("id").getAsString().equals(questionId)
                    && question.get("answer").getAsString().equalsIgnoreCase(aForm.get("answer"));
        }
        if (!answered) {
            return error(-46, "The answer is not right");
        }
        aAccount.addProperty("password", UUID.randomUUID().toString().substring(0, 8));
        return error(0, "A new password was sent to " + aAccount.get("email").getAsString());
    }

    private JsonObject create(String aUsername, String aLoginSource) {
        JsonObject account = new JsonObject();
        account.addProperty("username", aUsername);
        account.addProperty("fullname", aUsername);
        account.addProperty("login_source", aLoginSource);
        account.addProperty("token", UUID.randomUUID().toString());
        mAccounts.add(account);
        return account;
    }

    private JsonObject find(String aKey, String aValue) {
        for (JsonElement element : mAccounts) {
            JsonObject account = element.getAsJsonObject();
            if (aValue != null && account.has(aKey) && account.get(aKey).isJsonPrimitive()
                    && account.get(aKey).getAsString().equals(aValue)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject aAccount) {
        JsonObject member = aAccount.deepCopy();
        member.remove("password");
        member.remove("questions");
        JsonObject answer = error(0, "OK");
        answer.add("member", member);
        return answer;
    }

    private static Map<String, String> parse(String aForm) {
        Map<String, String> fields = new HashMap<String, String>();
        if (aForm != null && !aForm.isEmpty()) {
            for (String pair : aForm.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static JsonObject error(int aError, String aMessage) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", aError);
        answer.addProperty("message", aMessage);
        return answer;
    }
}
