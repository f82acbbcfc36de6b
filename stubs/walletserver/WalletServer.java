package walletserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the wallet service that the SDK talks to. It is not the real service: a small HTTP
 * server on loopback (the JDK's own server) that the example app and the tests start, and point
 * the SDK's services base URL at. It serves the paths the SDK calls (001's VisaCheckoutEndpoints
 * names them; 002 uses the same paths), keeps what it is sent in memory (merchants, supported SDK
 * versions, log entries, ...) and answers from that, with no canned replies.
 */
public final class WalletServer {

    /** A call the server received, kept for whoever started it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;

        Call(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        public JsonObject json() {
            JsonElement element = new JsonParser().parse(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    /** What a route answers: an HTTP status and a JSON body. */
    static final class Reply {
        final int status;
        final String body;

        final Map<String, String> headers = new LinkedHashMap<>();
        /** A body that is not JSON (an image), sent as it is in place of body; its type goes in headers. */
        byte[] data;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body == null ? "" : body.toString();
        }
    }

    interface Route {
        Reply handle(Call call, Map<String, String> params);
    }

    private static final class RouteEntry {
        final String method;
        final String[] segments;
        final Route route;

        RouteEntry(String method, String pattern, Route route) {
            this.method = method;
            this.segments = pattern.split("/");
            this.route = route;
        }

        Map<String, String> match(String method, String path) {
            String[] parts = path.split("/");
            if (!this.method.equals(method) || parts.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    final Gson gson = new Gson();
    private final HttpServer server;
    private final List<RouteEntry> routes = new ArrayList<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    /** Merchant configurations by api key: what the merchant registered with the service. */
    private final Map<String, JsonObject> merchants = new ConcurrentHashMap<>();
    /** The SDK versions the service still supports. */
    private final List<String> supportedSdkVersions = Collections.synchronizedList(new ArrayList<String>());
    /** What the SDK logged. */
    private final List<JsonObject> logEntries = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The guids of the terms and conditions in force, by country and language ("US/en"). */
    final Map<String, List<String>> termsInForce = new ConcurrentHashMap<>();
    /** The image files the service serves (card art, buttons), by name. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private AccountRoutes accountRoutes;
    /** PaymentRoutes: the ids of the cards whose issuer asks for 3-D Secure, and of those it declines. */
    final java.util.Set<String> threeDSCards = ConcurrentHashMap.newKeySet();
    final java.util.Set<String> declinedCards = ConcurrentHashMap.newKeySet();

    private WalletServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        addRoutes();
    }

    /** Starts a server on a free loopback port. */
    public static WalletServer start() throws IOException {
        WalletServer walletServer = new WalletServer();
        walletServer.server.start();
        return walletServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to hand the SDK as its services base URL. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Registers a merchant: its api key, profile, status (ACTIVE, INACTIVE, PENDING) and display name. */
    public void addMerchant(String apiKey, String profileName, String status, String displayName) {
        JsonObject config = new JsonObject();
        config.addProperty("externalProfileId", profileName);
        config.addProperty("displayName", displayName);
        config.addProperty("defaultProfile", profileName);
        JsonObject merchant = new JsonObject();
        merchant.addProperty("merchantStatus", status);
        merchant.add("merchantConfig", config);
        merchants.put(apiKey, merchant);
    }

    /** Opens a shopper's account, as the operator or a sign-up does. */
    public void addAccount(String email, String password) {
        accountRoutes.accounts.put(email.toLowerCase(), new AccountRoutes.Account(email, password));
    }

    /** Puts a card in a shopper's wallet, as an earlier checkout would have; returns its id. */
    public String addCard(String email, String accountNumber, String brand, int month, int year, String nameOnCard) {
        JsonObject card = new JsonObject();
        String id = java.util.UUID.randomUUID().toString();
        card.addProperty("id", id);
        card.addProperty("lastFourDigits", accountNumber.substring(accountNumber.length() - 4));
        card.addProperty("binSixDigits", accountNumber.substring(0, 6));
        JsonObject paymentType = new JsonObject();
        paymentType.addProperty("cardBrand", brand);
        paymentType.addProperty("cardType", "CREDIT");
        card.add("paymentType", paymentType);
        JsonObject expiration = new JsonObject();
        expiration.addProperty("month", month);
        expiration.addProperty("year", year);
        card.add("expirationDate", expiration);
        card.addProperty("nameOnCard", nameOnCard);
        card.addProperty("accepted", true);
        AccountRoutes.Account account = accountRoutes.accounts.get(email.toLowerCase());
        card.addProperty("isDefault", account.cards.size() == 0);
        account.cards.add(card);
        return id;
    }

    /** Puts a shipping address in a shopper's wallet; returns its id. */
    public String addAddress(String email, String personName, String line1, String city, String state,
                             String postalCode, String countryCode, String phone) {
        JsonObject address = new JsonObject();
        String id = java.util.UUID.randomUUID().toString();
        address.addProperty("id", id);
        address.addProperty("personName", personName);
        address.addProperty("line1", line1);
        address.addProperty("city", city);
        address.addProperty("stateProvinceCode", state);
        address.addProperty("postalCode", postalCode);
        address.addProperty("countryCode", countryCode);
        address.addProperty("phone", phone);
        AccountRoutes.Account account = accountRoutes.accounts.get(email.toLowerCase());
        address.addProperty("isDefault", account.addresses.size() == 0);
        account.addresses.add(address);
        return id;
    }

    /** Ends every sign-in session, as the service does when they time out. */
    public void expireSessions() {
        accountRoutes.sessions.clear();
    }

    /** Locks an account, as the service does after too many failed sign-ins. */
    public void lockAccount(String email) {
        accountRoutes.accounts.get(email.toLowerCase()).locked = true;
    }

    /** The reset code the service keeps for a shopper who asked for one (it sends it nowhere), or null. */
    public String getResetCode(String email) {
        return accountRoutes.accounts.get(email.toLowerCase()).resetCode;
    }

    /** Makes the shopper's sign-ins answer a security question first, as the service's risk check does. */
    public void askChallenge(String email, String question, String answer) {
        AccountRoutes.Account account = accountRoutes.accounts.get(email.toLowerCase());
        JsonObject challenge = new JsonObject();
        challenge.addProperty("questionCode", "Q-" + java.util.UUID.randomUUID());
        challenge.addProperty("questionText", question);
        challenge.addProperty("smChallengeToken", java.util.UUID.randomUUID().toString());
        challenge.addProperty("tmSessionId", java.util.UUID.randomUUID().toString());
        challenge.addProperty("locale", account.language + "_" + account.country);
        account.challenge = challenge;
        account.challengeAnswers = new LinkedHashMap<>();
        account.challengeAnswers.put(challenge.get("questionCode").getAsString(), answer);
        account.challengeTriesLeft = RecoveryRoutes.MAX_TRIES;
    }

    /** Publishes newer terms that the shopper must accept at the next sign-in. */
    public void askNewTerms(String email, String... termsGuids) {
        JsonArray terms = new JsonArray();
        for (String guid : termsGuids) {
            JsonObject entry = new JsonObject();
            entry.addProperty("guid", guid);
            terms.add(entry);
        }
        accountRoutes.accounts.get(email.toLowerCase()).newTerms = terms;
    }

    /** Makes the card's issuer ask for 3-D Secure before a payment with it. */
    public void requireThreeDS(String cardId) {
        threeDSCards.add(cardId);
    }

    /** Makes the card's issuer decline payments with it. */
    public void declineCard(String cardId) {
        declinedCards.add(cardId);
    }

    /** The status of the intent (OPEN, COMPLETED, CANCELLED), or null for none. */
    public String getIntentStatus(String intentId) {
        AccountRoutes.Intent intent = accountRoutes.intents.get(intentId);
        return intent == null ? null : intent.status;
    }

    /** The accounts and sessions, for the routes of other jobs. */
    AccountRoutes accounts() {
        return accountRoutes;
    }

    JsonObject merchant(String apiKey) {
        return apiKey == null ? null : merchants.get(apiKey);
    }

    /** Puts a terms document in force for a country and language (e.g. "US", "en"), as the operator publishes it. */
    public void addTerms(String country, String language, String guid) {
        termsInForce.computeIfAbsent(country + "/" + language, key -> Collections.synchronizedList(new ArrayList<String>())).add(guid);
    }

    /** Lists an SDK version as supported, as the service's operator does for each release. */
    public void addSupportedSdkVersion(String version) {
        supportedSdkVersions.add(version);
    }

    /** Keeps an image file (a PNG) for the service to serve; returns its URL. */
    public String addImage(String name, byte[] image) {
        images.put(name, image);
        return getBaseUrl() + BackgroundRoutes.IMAGES + name;
    }

    /** Gives the merchant a banner, which its config names (bannerURL) and the service serves. */
    public void setMerchantBanner(String apiKey, byte[] image) {
        merchants.get(apiKey).getAsJsonObject("merchantConfig").addProperty("bannerURL", addImage("banner-" + apiKey + ".png", image));
    }

    /**
     * Gives the card its art, which the card carries (cardArts) and the service serves; the intent's
     * reply names the art of the wallet's default card as the personalised button's (cardArt).
     */
    public void addCardArt(String cardId, byte[] image) {
        for (AccountRoutes.Account account : accountRoutes.accounts.values()) {
            for (JsonElement card : account.cards) {
                if (cardId.equals(card.getAsJsonObject().get("id").getAsString())) {
                    JsonObject art = new JsonObject();
                    art.addProperty("baseImageFileName", addImage("card-" + cardId + ".png", image));
                    art.add("brand", card.getAsJsonObject().getAsJsonObject("paymentType").get("cardBrand"));
                    JsonArray arts = new JsonArray();
                    arts.add(art);
                    JsonObject cardArts = new JsonObject();
                    cardArts.add("cardArt", arts);
                    card.getAsJsonObject().add("cardArts", cardArts);
                }
            }
        }
    }

    /** The image of the name, or of the registered name it begins with: the SDK asks for a banner's variant so. */
    byte[] image(String name) {
        for (Map.Entry<String, byte[]> image : images.entrySet()) {
            if (name.startsWith(image.getKey())) {
                return image.getValue();
            }
        }
        return null;
    }

    public List<Call> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public List<JsonObject> getLogEntries() {
        synchronized (logEntries) {
            return new ArrayList<>(logEntries);
        }
    }

    private void addRoutes() {
        route("GET", "/wallet-services-web/merchant", (call, params) -> {
            JsonObject merchant = merchants.get(String.valueOf(call.query.get("apiKey")));
            if (merchant == null) {
                return error(404, "MERCHANT_NOT_FOUND", "No merchant has this api key");
            }
            return new Reply(200, merchant);
        });
        route("GET", "/mobile-sdk-version/", (call, params) -> {
            JsonArray mcom = new JsonArray();
            synchronized (supportedSdkVersions) {
                for (String version : supportedSdkVersions) {
                    mcom.add(new com.google.gson.JsonPrimitive(version));
                }
            }
            JsonObject android = new JsonObject();
            android.add("mcom", mcom);
            JsonObject reply = new JsonObject();
            reply.add("android", android);
            return new Reply(200, reply);
        });
        route("POST", "/logging/logEvent", (call, params) -> {
            logEntries.add(call.json());
            return new Reply(200, status(200, "OK", "logged"));
        });
        accountRoutes = AccountRoutes.add(this);
        RecoveryRoutes.add(this);
        BackgroundRoutes.add(this);
        EnrolmentRoutes.add(this);
        CardRoutes.add(this);
        PaymentRoutes.add(this);
        AddressRoutes.add(this);
        PlaceRoutes.add(this);
    }

    void route(String method, String pattern, Route route) {
        routes.add(new RouteEntry(method, pattern, route));
    }

    /** A reply that carries only a response status, as the service's error replies do. */
    Reply error(int httpStatus, String code, String message) {
        JsonObject reply = new JsonObject();
        reply.add("responseStatus", status(httpStatus, code, message));
        return new Reply(httpStatus, reply);
    }

    static JsonObject status(int status, String code, String message) {
        JsonObject responseStatus = new JsonObject();
        responseStatus.addProperty("status", status);
        responseStatus.addProperty("code", code);
        responseStatus.addProperty("message", message);
        return responseStatus;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Call call = new Call(exchange.getRequestMethod(), path, query, exchange.getRequestHeaders(),
                read(exchange.getRequestBody()));
        calls.add(call);
        Reply reply = null;
        try {
            for (RouteEntry entry : routes) {
                Map<String, String> params = entry.match(call.method, path);
                if (params != null) {
                    reply = entry.route.handle(call, params);
                    break;
                }
            }
            if (reply == null) {
                reply = imageNamedByHeader(call);
            }
            if (reply == null) {
                reply = error(404, "NOT_FOUND", "No such path: " + call.method + " " + path);
            }
        } catch (RuntimeException e) {
            reply = error(400, "BAD_REQUEST", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The image that a GET no route takes names at the end of one of its headers, as the
     * personalised button's request names its card art; null for none.
     */
    private Reply imageNamedByHeader(Call call) {
        if (!"GET".equals(call.method)) {
            return null;
        }
        for (List<String> values : call.headers.values()) {
            for (String value : values) {
                for (Map.Entry<String, byte[]> image : images.entrySet()) {
                    if (value.endsWith(image.getKey())) {
                        return imageReply(image.getValue());
                    }
                }
            }
        }
        return null;
    }

    /** A reply that carries the image file. */
    static Reply imageReply(byte[] image) {
        Reply reply = new Reply(200, null);
        reply.data = image;
        reply.headers.put("Content-Type", "image/png");
        return reply;
    }

    /** The fields of a form-encoded body. */
    static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
