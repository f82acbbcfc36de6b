package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN routes of the wallet service's enrolment (part of the stand-in server, see
 * WalletServer): the lookup of a sign-up email, the terms and conditions of each country and
 * language, and the enrolment that turns a sign-up into an account. A free email gets a sign-up
 * session (its v-token), under which the shopper's checkout is built before the enrolment gives
 * the account its password and opens it for sign-in.
 */
final class EnrolmentRoutes {

    private EnrolmentRoutes() {
    }

    static void add(WalletServer server) {
        AccountRoutes accounts = server.accounts();
        server.route("POST", "/consumer-api/v1/lookupUserName", (call, params) -> {
            String email = call.json().get("userName").getAsString();
            JsonObject reply = new JsonObject();
            if (accounts.accounts.containsKey(email.toLowerCase())) {
                reply.addProperty("lookupStatus", "FOUND");
                return new WalletServer.Reply(200, reply);
            }
            String token = UUID.randomUUID().toString();
            accounts.sessions.put(token, new AccountRoutes.Account(email, null));
            reply.addProperty("lookupStatus", "NOT_FOUND");
            WalletServer.Reply answer = new WalletServer.Reply(200, reply);
            answer.headers.put("v-token", token);
            return answer;
        });
        server.route("GET", "/consumer-api/v1/termsAndConditions/service/vme/country/{country}/language/{lang}",
                (call, params) -> {
                    List<String> guids = server.termsInForce.get(params.get("country") + "/" + params.get("lang"));
                    if (guids == null) {
                        return server.error(404, "TERMS_NOT_FOUND", "No terms for this country and language");
                    }
                    JsonArray tc = new JsonArray();
                    for (String guid : new ArrayList<>(guids)) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("guid", guid);
                        tc.add(entry);
                    }
                    JsonObject reply = new JsonObject();
                    reply.add("tc", tc);
                    return new WalletServer.Reply(200, reply);
                });
        server.route("POST", "/consumer-api/v1/account/ARMGUID", (call, params) -> {
            AccountRoutes.Account account = accounts.sessionAccount(call);
            if (account == null || account.password != null) {
                return server.error(401, "SESSION_EXPIRED", "No sign-up is open with this token");
            }
            JsonObject vuser = call.json().getAsJsonObject("vuser");
            String userName = vuser.get("userName").getAsString();
            if (accounts.accounts.containsKey(userName.toLowerCase())) {
                return server.error(409, "USER_ALREADY_EXISTS", "An account has this user name");
            }
            List<String> accepted = new ArrayList<>();
            if (call.json().has("termsGUIDs")) {
                for (JsonElement guid : call.json().getAsJsonArray("termsGUIDs")) {
                    accepted.add(guid.getAsJsonObject().get("guid").getAsString());
                }
            }
            // The account takes the country and language whose terms in force the shopper accepted.
            for (Map.Entry<String, List<String>> entry : server.termsInForce.entrySet()) {
                List<String> inForce = new ArrayList<>(entry.getValue());
                if (!inForce.isEmpty() && accepted.containsAll(inForce)) {
                    account.country = entry.getKey().substring(0, entry.getKey().indexOf('/'));
                    account.language = entry.getKey().substring(entry.getKey().indexOf('/') + 1);
                    account.password = vuser.get("password").getAsString();
                    accounts.accounts.put(userName.toLowerCase(), account);
                    return new WalletServer.Reply(200, new JsonObject());
                }
            }
            return server.error(400, "TERMS_NOT_ACCEPTED", "The terms in force were not accepted");
        });
    }
}
