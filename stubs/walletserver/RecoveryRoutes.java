package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN routes of the wallet service's account recovery and sign-in steps (part of the stand-in
 * server, see WalletServer): the reset code for a forgotten password and the new password it lets
 * the shopper set, the security question the service asks before a sign-in counts, and the newer
 * terms an account must accept. The service sends the reset code nowhere: it keeps it on the
 * account, where whoever started the server can read it.
 */
final class RecoveryRoutes {

    /** How long a reset code may be used, and how many wrong codes or answers the service takes. */
    static final long RESET_CODE_LIFETIME_MILLIS = 10 * 60 * 1000;
    static final int MAX_TRIES = 3;

    private static final SecureRandom RANDOM = new SecureRandom();

    private RecoveryRoutes() {
    }

    static void add(WalletServer server) {
        AccountRoutes routes = server.accounts();
        server.route("POST", "/consumer-api/v1/lostPassword", (call, params) -> {
            AccountRoutes.Account account = account(routes, call.json(), "userName");
            if (account == null) {
                return server.error(404, "USER_NOT_FOUND", "No account has this user name");
            }
            if (account.locked) {
                return server.error(403, "ACCOUNT_LOCKED", "The account is locked");
            }
            account.resetCode = String.format("%06d", RANDOM.nextInt(1000000));
            account.resetCodeExpires = System.currentTimeMillis() + RESET_CODE_LIFETIME_MILLIS;
            account.resetTriesLeft = MAX_TRIES;
            JsonObject reply = new JsonObject();
            reply.add("responseStatus", WalletServer.status(200, "OK", "The reset code is sent"));
            return new WalletServer.Reply(200, reply);
        });
        server.route("POST", "/consumer-api/v1/account/forgotPassword/verifyToken", (call, params) -> {
            AccountRoutes.Account account = account(routes, call.json(), "userName");
            String code = text(call.json(), "activationToken");
            if (account == null || account.resetCode == null) {
                return server.error(400, "TOKEN_INVALID", "No reset code is waiting for this user name");
            }
            if (account.locked) {
                return server.error(423, "ACCOUNT_LOCKED", "The account is locked");
            }
            if (System.currentTimeMillis() > account.resetCodeExpires) {
                account.resetCode = null;
                return server.error(400, "TOKEN_EXPIRED", "The reset code has expired");
            }
            if (!account.resetCode.equals(code)) {
                if (--account.resetTriesLeft > 0) {
                    return server.error(400, "TOKEN_MISMATCH", "The reset code is not right");
                }
                account.resetCode = null;
                account.locked = true;
                return server.error(423, "ACCOUNT_LOCKED", "Too many wrong reset codes");
            }
            account.resetCode = null;
            account.resetToken = UUID.randomUUID().toString();
            JsonObject reply = new JsonObject();
            reply.addProperty("uuid", account.uuid);
            reply.addProperty("status", "SUCCESS");
            WalletServer.Reply answer = new WalletServer.Reply(200, reply);
            answer.headers.put("v-token", account.resetToken);
            return answer;
        });
        server.route("POST", "/consumer-api/v1/account/ARMGUID/resetPassword", (call, params) -> {
            String token = token(call);
            AccountRoutes.Account account = null;
            for (AccountRoutes.Account candidate : routes.accounts.values()) {
                if (token != null && token.equals(candidate.resetToken)) {
                    account = candidate;
                }
            }
            if (account == null) {
                return server.error(401, "TOKEN_EXPIRED", "No reset code was verified with this token");
            }
            String password = text(call.json(), "newPassword");
            if (password == null || password.isEmpty() || password.equals(account.password)) {
                return server.error(406, "PASSWORD_NOT_ACCEPTED", "The new password must differ from the old one");
            }
            account.password = password;
            account.resetToken = null;
            JsonObject reply = new JsonObject();
            reply.addProperty("uuid", account.uuid);
            reply.addProperty("status", "SUCCESS");
            return new WalletServer.Reply(200, reply);
        });
        WalletServer.Route verifyAnswers = (call, params) -> {
            AccountRoutes.Account account = pendingAccount(routes, call);
            JsonObject request = call.json();
            if (account == null || account.challenge == null) {
                return server.error(401, "SESSION_EXPIRED", "No sign-in waits for answers with this token");
            }
            if (!account.challenge.get("smChallengeToken").getAsString().equals(text(request, "smChallengeToken"))) {
                return server.error(400, "CHALLENGE_INVALID", "The answers are not for the question asked");
            }
            Map<String, String> given = new HashMap<>();
            if (request.has("answerList")) {
                for (JsonElement answer : request.getAsJsonArray("answerList")) {
                    given.put(text(answer.getAsJsonObject(), "subQuestionId"), text(answer.getAsJsonObject(), "answer"));
                }
            }
            boolean right = true;
            for (Map.Entry<String, String> expected : account.challengeAnswers.entrySet()) {
                String answer = given.get(expected.getKey());
                right &= answer != null && answer.trim().equalsIgnoreCase(expected.getValue().trim());
            }
            JsonObject reply = new JsonObject();
            if (right) {
                account.challenge = null;
                activate(routes, account);
                reply.addProperty("status", "CHALLENGE_SUCCESS");
            } else if (--account.challengeTriesLeft > 0) {
                reply.addProperty("status", "REMAINING_ATTEMPTS");
                JsonArray additionalData = new JsonArray();
                additionalData.add(values(String.valueOf(account.challengeAnswers.size())));
                additionalData.add(values(String.valueOf(account.challengeTriesLeft)));
                reply.add("additionalData", additionalData);
            } else {
                account.locked = true;
                account.pendingToken = null;
                reply.addProperty("status", "CHALLENGE_FAILURE");
            }
            return new WalletServer.Reply(200, reply);
        };
        server.route("POST", "/consumer-api/v2/account/ARMGUID/challenge/verifyUserChallengeAnswer", verifyAnswers);
        server.route("POST", "/apps/vxo-mobile/oauth2/token/2fa", verifyAnswers);
        WalletServer.Route acceptTerms = (call, params) -> {
            AccountRoutes.Account account = pendingAccount(routes, call);
            if (account == null || account.newTerms == null) {
                return server.error(401, "SESSION_EXPIRED", "No sign-in waits for terms with this token");
            }
            Set<String> accepted = new HashSet<>();
            JsonObject request = call.json();
            if (request.has("termsGUIDs")) {
                for (JsonElement guid : request.getAsJsonArray("termsGUIDs")) {
                    accepted.add(text(guid.getAsJsonObject(), "guid"));
                }
            }
            for (JsonElement entry : account.newTerms) {
                if (!accepted.contains(text(entry.getAsJsonObject(), "guid"))) {
                    return server.error(400, "TERMS_NOT_ACCEPTED", "Not every new term is accepted");
                }
            }
            account.newTerms = null;
            activate(routes, account);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "SUCCESS");
            return new WalletServer.Reply(200, reply);
        };
        server.route("POST", "/consumer-api/v1/account/ARMGUID/acceptedTermsAndConditions/service/vme", acceptTerms);
        server.route("POST", "/apps/vxo-mobile/oauth2/token/tnc", acceptTerms);
    }

    /**
     * Called by the sign-in of AccountRoutes with its reply: an account that must still answer its
     * security question or accept newer terms gets that step in the reply, and the sign-in's token
     * counts as a session only once the step is passed.
     */
    static void askNextStep(AccountRoutes routes, AccountRoutes.Account account, String token, JsonObject reply) {
        if (account.challenge == null && account.newTerms == null) {
            return;
        }
        routes.sessions.remove(token);
        account.pendingToken = token;
        if (account.challenge != null) {
            reply.addProperty("status", "CHALLENGE");
            reply.add("challengeInfo", account.challenge);
        } else {
            reply.addProperty("status", "ACCEPT_NEW_TERMS");
            reply.add("tcEntryInfo", account.newTerms);
            reply.add("tncEntryInfo", account.newTerms);
        }
    }

    /** The waiting sign-in becomes a session once no step is left. */
    private static void activate(AccountRoutes routes, AccountRoutes.Account account) {
        if (account.challenge == null && account.newTerms == null && account.pendingToken != null) {
            routes.sessions.put(account.pendingToken, account);
            account.pendingToken = null;
        }
    }

    private static AccountRoutes.Account pendingAccount(AccountRoutes routes, WalletServer.Call call) {
        String token = token(call);
        for (AccountRoutes.Account account : routes.accounts.values()) {
            if (token != null && token.equals(account.pendingToken)) {
                return account;
            }
        }
        return null;
    }

    /** The token the call carries: the v-token header, or a bearer token. */
    private static String token(WalletServer.Call call) {
        String token = call.header("v-token");
        String authorization = call.header("Authorization");
        if (token == null && authorization != null) {
            token = authorization.substring(authorization.lastIndexOf(' ') + 1);
        }
        return token;
    }

    private static AccountRoutes.Account account(AccountRoutes routes, JsonObject request, String field) {
        String email = text(request, field);
        return email == null ? null : routes.accounts.get(email.toLowerCase());
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    private static JsonObject values(String value) {
        JsonArray values = new JsonArray();
        values.add(new JsonPrimitive(value));
        JsonObject data = new JsonObject();
        data.add("values", values);
        return data;
    }
}
