package walletserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN routes of the checkout intent's end (part of the stand-in server, see WalletServer):
 * the shopper pays with a card and an address of the intent's wallet and gets the payment summary,
 * or cancels the intent. A card its operator marks as needing 3-D Secure is first sent to the
 * issuer's page (served here too), whose answer the SDK sends with the next update.
 */
final class PaymentRoutes {

    static final String ACS = "/acs/";
    static final String THREE_DS_RETURN = "/wallet-services-web/xo/threeds/return";
    static final String THREE_DS_COMPLETE = "/wallet-services-web/xo/threeds/complete";

    static void add(WalletServer server) {
        AccountRoutes accounts = server.accounts();
        // The 3-D Secure request sent to the issuer's page, and the answer that page gave, by intent id.
        Map<String, String> paReqs = new ConcurrentHashMap<>();
        Map<String, String> paRess = new ConcurrentHashMap<>();
        server.route("PUT", "/wallet-services-web/xo/intent/{id}", (call, params) -> {
            AccountRoutes.Account account = accounts.sessionAccount(call);
            if (account == null) {
                return server.error(401, "SESSION_EXPIRED", "No shopper is signed in with this token");
            }
            AccountRoutes.Intent intent = accounts.intents.get(params.get("id"));
            if (intent == null || intent.account != account || !"OPEN".equals(intent.status)
                    || !String.valueOf(intent.apiKey).equals(call.query.get("apikey"))) {
                return server.error(403, "UPDATE_INTENT_EXPIRED", "The intent is not open for this shopper and merchant");
            }
            JsonObject update = call.json();
            JsonObject card = find(account.cards, update.has("paymentInstrumentId") ? update.get("paymentInstrumentId").getAsString() : null);
            String addressId = update.has("shippingAddressId") ? update.get("shippingAddressId").getAsString() : null;
            JsonObject address = find(account.addresses, addressId);
            if (card == null || (addressId != null && address == null)) {
                return server.error(400, "INVALID_UPDATE", "The card or address is not in the shopper's wallet");
            }
            String cardId = card.get("id").getAsString();
            if (server.declinedCards.contains(cardId)) {
                return server.error(403, "THREE_DS_REJECTION", "The issuer declined the card");
            }
            boolean verified = update.has("isThreeDSVerificationResponse") && update.get("isThreeDSVerificationResponse").getAsBoolean();
            if (server.threeDSCards.contains(cardId) && !verified) {
                // The issuer's page gets a request of its own and answers with the result the SDK sends back.
                String paReq = UUID.randomUUID().toString();
                paReqs.put(intent.id, paReq);
                JsonObject threeDSData = new JsonObject();
                threeDSData.addProperty("acsURL", server.getBaseUrl() + ACS + intent.id);
                threeDSData.addProperty("payload", paReq);
                JsonObject reply = new JsonObject();
                reply.addProperty("threeDSRequired", true);
                reply.add("threeDSData", threeDSData);
                return new WalletServer.Reply(200, reply);
            }
            if (verified && (!update.has("paResPayload") || !update.get("paResPayload").getAsString().equals(paRess.remove(intent.id)))) {
                return server.error(403, "THREE_DS_FAILURE", "The 3-D Secure result does not match the issuer's");
            }
            intent.status = "COMPLETED";
            // The summary of the payment: the card's last digits and type, the address's country and postal code.
            JsonObject partialCard = new JsonObject();
            partialCard.add("lastFourDigits", card.get("lastFourDigits"));
            partialCard.add("paymentType", card.get("paymentType"));
            JsonObject reply = new JsonObject();
            reply.add("partialPaymentInstrument", partialCard);
            if (address != null) {
                JsonObject partialAddress = new JsonObject();
                partialAddress.add("countryCode", address.get("countryCode"));
                partialAddress.add("postalCode", address.get("postalCode"));
                reply.add("partialShippingAddress", partialAddress);
            }
            reply.addProperty("threeDSApplied", verified);
            reply.add("responseStatus", WalletServer.status(200, "OK", "paid"));
            return new WalletServer.Reply(200, reply);
        });
        server.route("DELETE", "/wallet-services-web/xo/intent/{id}", (call, params) -> {
            AccountRoutes.Account account = accounts.sessionAccount(call);
            AccountRoutes.Intent intent = accounts.intents.get(params.get("id"));
            if (account == null || intent == null || intent.account != account || !"OPEN".equals(intent.status)) {
                return server.error(404, "INTENT_NOT_FOUND", "No open intent of this shopper has this id");
            }
            intent.status = "CANCELLED";
            JsonObject reply = new JsonObject();
            reply.add("responseStatus", WalletServer.status(200, "OK", "cancelled"));
            return new WalletServer.Reply(200, reply);
        });
        // The issuer's page: for the request it was sent, a form that returns its result to the return URL.
        server.route("POST", ACS + "{id}", (call, params) -> {
            Map<String, String> form = WalletServer.form(call.body);
            String paReq = paReqs.remove(params.get("id"));
            if (paReq == null || !paReq.equals(form.get("payload")) || form.get("returnUrl") == null) {
                return server.error(400, "INVALID_3DS_REQUEST", "No 3-D Secure request of this intent has this payload");
            }
            String paRes = UUID.randomUUID().toString();
            paRess.put(params.get("id"), paRes);
            return html("<html><body><form method=\"post\" action=\"" + form.get("returnUrl").replace("\"", "&quot;") + "\">"
                    + "<input type=\"hidden\" name=\"PaRes\" value=\"" + paRes + "\"/>"
                    + "<button type=\"submit\">Submit</button></form></body></html>");
        });
        // The return URL the issuer's page posts to: it hands the result on to the completion URL the SDK watches.
        server.route("POST", THREE_DS_RETURN, (call, params) -> {
            String paRes = WalletServer.form(call.body).get("PaRes");
            WalletServer.Reply reply = new WalletServer.Reply(302, null);
            try {
                reply.headers.put("Location", server.getBaseUrl() + THREE_DS_COMPLETE + "?resultPayload="
                        + java.net.URLEncoder.encode(String.valueOf(paRes), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return reply;
        });
        server.route("GET", THREE_DS_COMPLETE, (call, params) -> html("<html><body>Done</body></html>"));
    }

    /** The entry of the wallet list with the id, or null. */
    private static JsonObject find(Iterable<JsonElement> entries, String id) {
        for (JsonElement entry : entries) {
            if (id != null && id.equals(entry.getAsJsonObject().get("id").getAsString())) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static WalletServer.Reply html(String page) {
        WalletServer.Reply reply = new WalletServer.Reply(200, null);
        reply.data = page.getBytes(StandardCharsets.UTF_8);
        reply.headers.put("Content-Type", "text/html; charset=UTF-8");
        return reply;
    }
}
