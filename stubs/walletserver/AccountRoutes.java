package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN routes of the wallet service's accounts (part of the stand-in server, see
 * WalletServer): the shoppers' accounts that the operator or the SDK's sign-up creates, their
 * sign-in and the checkout intent with the shopper's cards and addresses. The intent's reply
 * names the billing countries and card brands the merchant sent, or, when it sent none, those this
 * stand-in serves: AU, BR, CA, CN, GB, HK and US; VISA, MASTERCARD, AMEX and DISCOVER.
 */
final class AccountRoutes {

    static final String[] SERVED_BILLING_COUNTRIES = {"AU", "BR", "CA", "CN", "GB", "HK", "US"};
    static final String[] SERVED_CARD_BRANDS = {"VISA", "MASTERCARD", "AMEX", "DISCOVER"};

    /** A shopper's account as the service keeps it. */
    static final class Account {
        final String uuid = UUID.randomUUID().toString();
        final String email;
        String password;
        boolean locked;
        String country = "US";
        String language = "en";
        final JsonArray cards = new JsonArray();
        final JsonArray addresses = new JsonArray();
        /** RecoveryRoutes: the reset code last sent, until when and for how many tries it holds, and the token of its new password. */
        String resetCode;
        long resetCodeExpires;
        int resetTriesLeft;
        String resetToken;
        /** RecoveryRoutes: the security question a sign-in must answer (with its answers by sub-question id), the newer terms it must accept, and the token that waits on them. */
        JsonObject challenge;
        /** The refresh token of the last OAuth sign-in, which signs the shopper in again without the password. */
        String refreshToken;
        Map<String, String> challengeAnswers;
        int challengeTriesLeft;
        JsonArray newTerms;
        String pendingToken;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /** A checkout intent: whose wallet it opened, for which merchant, and how it ended. */
    static final class Intent {
        final String id = UUID.randomUUID().toString();
        final Account account;
        final String apiKey;
        /** OPEN until the shopper pays (COMPLETED) or cancels (CANCELLED). */
        String status = "OPEN";

        Intent(Account account, String apiKey) {
            this.account = account;
            this.apiKey = apiKey;
        }
    }

    /** Accounts by email, the signed-in account of each session token, and the intents by id. */
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Account> sessions = new ConcurrentHashMap<>();
    final Map<String, Intent> intents = new ConcurrentHashMap<>();

    static AccountRoutes add(WalletServer server) {
        AccountRoutes routes = new AccountRoutes();
        WalletServer.Route login = (call, params) -> routes.login(server, call.json().has("userName")
                ? call.json().get("userName").getAsString() : null,
                call.json().has("password") ? call.json().get("password").getAsString() : null, false);
        server.route("POST", "/consumer-api/v1/login/authenticate", login);
        server.route("POST", "/consumer-api/v1/login", login);
        server.route("POST", "/apps/vxo-mobile/oauth2/token", (call, params) -> {
            Map<String, String> form = WalletServer.form(call.body);
            return routes.login(server, form.get("username"), form.get("password"), true);
        });
        server.route("POST", "/apps/vxo-mobile/oauth2/token/renewal", (call, params) -> {
            Map<String, String> form = WalletServer.form(call.body);
            Account account = routes.accounts.get(String.valueOf(form.get("username")).toLowerCase());
            if (account == null || account.refreshToken == null || !account.refreshToken.equals(form.get("refresh_token"))) {
                return server.error(401, "INVALID_GRANT", "The refresh token is not right");
            }
            return routes.signIn(account, null);
        });
        server.route("GET", "/consumer-api/v1/refreshvtoken", (call, params) -> {
            // A live session gets a fresh token; an ended one is told so in the reply's status.
            Account account = routes.sessionAccount(call);
            if (account == null) {
                return new WalletServer.Reply(200, WalletServer.status(403, "SESSION_EXPIRED", "The session has ended"));
            }
            String token = UUID.randomUUID().toString();
            routes.sessions.put(token, account);
            WalletServer.Reply reply = new WalletServer.Reply(200, WalletServer.status(200, "OK", "refreshed"));
            reply.headers.put("v-token", token);
            return reply;
        });
        server.route("POST", "/wallet-services-web/xo/account/ARMGUID/intent", (call, params) -> {
            Account account = routes.sessionAccount(call);
            if (account == null) {
                return server.error(401, "SESSION_EXPIRED", "No shopper is signed in with this token");
            }
            Intent opened = new Intent(account, call.query.get("apikey"));
            routes.intents.put(opened.id, opened);
            JsonObject intent = new JsonObject();
            intent.addProperty("intentId", opened.id);
            intent.add("paymentInstrument", account.cards);
            intent.add("shippingAddress", account.addresses);
            // The personalised button shows the art of the wallet's default card.
            for (JsonElement card : account.cards) {
                if (card.getAsJsonObject().get("isDefault").getAsBoolean() && card.getAsJsonObject().has("cardArts")) {
                    intent.add("cardArt", card.getAsJsonObject().getAsJsonObject("cardArts").getAsJsonArray("cardArt").get(0));
                }
            }
            JsonObject merchant = server.merchant(call.query.get("apikey"));
            if (merchant != null) {
                // The registered merchant's config, with the billing and shipping constraints the SDK sent.
                JsonObject config = new JsonObject();
                for (Map.Entry<String, JsonElement> field : merchant.getAsJsonObject("merchantConfig").entrySet()) {
                    config.add(field.getKey(), field.getValue());
                }
                JsonObject sent = call.json().getAsJsonObject("merchantConfig");
                for (String constraints : new String[] {"billingConstraints", "shippingConstraints", "paymentConstraints"}) {
                    if (sent != null && sent.has(constraints)) {
                        config.add(constraints, sent.get(constraints));
                    }
                }
                // A merchant that names no billing countries or card brands accepts those the service serves.
                if (!config.has("billingConstraints")) {
                    config.add("billingConstraints", served("acceptedRegions", "region", "countryCode", SERVED_BILLING_COUNTRIES));
                }
                if (!config.has("paymentConstraints")) {
                    config.add("paymentConstraints", served("paymentTypes", "paymentType", "cardBrand", SERVED_CARD_BRANDS));
                }
                intent.add("merchantConfig", config);
            }
            return new WalletServer.Reply(200, intent);
        });
        return routes;
    }

    /** Constraints that accept each of the values: {list: {item: [{field: value}, ...]}}. */
    private static JsonObject served(String list, String item, String field, String[] values) {
        JsonArray items = new JsonArray();
        for (String value : values) {
            JsonObject entry = new JsonObject();
            entry.addProperty(field, value);
            items.add(entry);
        }
        JsonObject accepted = new JsonObject();
        accepted.add(item, items);
        JsonObject constraints = new JsonObject();
        constraints.add(list, accepted);
        return constraints;
    }

    private WalletServer.Reply login(WalletServer server, String email, String password, boolean oauth) {
        Account account = email == null ? null : accounts.get(email.toLowerCase());
        if (account == null || !account.password.equals(password)) {
            return server.error(401, "INVALID_CREDENTIALS", "The email or password is not right");
        }
        if (account.locked) {
            return server.error(423, "ACCOUNT_LOCKED", "The account is locked");
        }
        if (oauth) {
            account.refreshToken = UUID.randomUUID().toString();
        }
        return signIn(account, oauth ? account.refreshToken : null);
    }

    /** Opens a session for the account; an OAuth sign-in also hands back its refresh token. */
    private WalletServer.Reply signIn(Account account, String refreshToken) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JsonObject reply = new JsonObject();
        reply.addProperty("uuid", account.uuid);
        reply.addProperty("status", "LOGIN_SUCCESS");
        reply.addProperty("country", account.country);
        reply.addProperty("languageCode", account.language);
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("refresh_token", refreshToken);
        RecoveryRoutes.askNextStep(this, account, token, reply);
        WalletServer.Reply answer = new WalletServer.Reply(200, reply);
        answer.headers.put("v-token", token);
        return answer;
    }

    /** The account whose session token the call carries: the v-token header, or the token that ends another header (OAuth sign-ins send it so). */
    Account sessionAccount(WalletServer.Call call) {
        String token = call.header("v-token");
        if (token != null) {
            return sessions.get(token);
        }
        for (List<String> values : call.headers.values()) {
            for (String value : values) {
                Account account = sessions.get(value.substring(value.lastIndexOf(' ') + 1));
                if (account != null) {
                    return account;
                }
            }
        }
        return null;
    }
}
