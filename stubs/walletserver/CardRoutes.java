package walletserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * STAND-IN routes of the wallet service's payment instruments (part of the stand-in server, see
 * WalletServer): the signed-in shopper adds, updates and deletes the cards of the account, which
 * the next checkout intent hands back.
 */
final class CardRoutes {

    static final String PATH = "/wallet-services-web/pi/account/ARMGUID/paymentinstrument";

    private CardRoutes() {
    }

    static void add(WalletServer server) {
        server.route("POST", PATH, (call, params) -> {
            AccountRoutes.Account account = server.accounts().sessionAccount(call);
            if (account == null) {
                return server.error(401, "SESSION_EXPIRED", "No shopper is signed in with this token");
            }
            JsonObject sent = call.json().getAsJsonObject("paymentInstrument");
            String number = sent == null || !sent.has("accountNumber") ? "" : sent.get("accountNumber").getAsString();
            if (!number.matches("[0-9]{13,19}")) {
                return server.error(400, "INVALID_CARD", "The card number is not right");
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", UUID.randomUUID().toString());
            card.addProperty("lastFourDigits", number.substring(number.length() - 4));
            card.addProperty("binSixDigits", number.substring(0, 6));
            card.add("paymentType", sent.get("paymentType"));
            card.addProperty("accepted", true);
            card.addProperty("isDefault", account.cards.size() == 0);
            synchronized (account.cards) {
                change(account, card, sent, call.json());
                account.cards.add(card);
            }
            return reply(card);
        });
        server.route("PUT", PATH + "/{id}", (call, params) -> {
            AccountRoutes.Account account = server.accounts().sessionAccount(call);
            JsonObject card = account == null ? null : find(account, params.get("id"));
            if (card == null) {
                return server.error(account == null ? 401 : 404, "NOT_FOUND", "No such card in the signed-in account");
            }
            synchronized (account.cards) {
                change(account, card, call.json().getAsJsonObject("paymentInstrument"), call.json());
            }
            return reply(card);
        });
        server.route("DELETE", PATH + "/{id}", (call, params) -> {
            AccountRoutes.Account account = server.accounts().sessionAccount(call);
            JsonObject card = account == null ? null : find(account, params.get("id"));
            if (card == null) {
                return server.error(account == null ? 401 : 404, "NOT_FOUND", "No such card in the signed-in account");
            }
            synchronized (account.cards) {
                account.cards.remove(card);
            }
            // A delete that worked answers without a response status.
            return new WalletServer.Reply(200, new JsonObject());
        });
    }

    /** Takes the changeable fields the SDK sent (the CVV is checked by the issuer, not kept) and the billing address. */
    private static void change(AccountRoutes.Account account, JsonObject card, JsonObject sent, JsonObject request) {
        for (String field : new String[] {"expirationDate", "nameOnCard", "nickName"}) {
            if (sent != null && sent.has(field)) {
                card.add(field, sent.get(field));
            }
        }
        if (sent != null && sent.has("isDefault") && sent.get("isDefault").getAsBoolean()) {
            for (JsonElement other : account.cards) {
                other.getAsJsonObject().addProperty("isDefault", false);
            }
            card.addProperty("isDefault", true);
        }
        if (request.has("billingAddressId")) {
            String addressId = request.get("billingAddressId").getAsString();
            card.addProperty("billingAddressId", addressId);
            for (JsonElement address : account.addresses) {
                if (addressId.equals(address.getAsJsonObject().get("id").getAsString())) {
                    card.add("billingAddress", address);
                }
            }
        }
    }

    private static JsonObject find(AccountRoutes.Account account, String id) {
        synchronized (account.cards) {
            for (JsonElement card : account.cards) {
                if (id.equals(card.getAsJsonObject().get("id").getAsString())) {
                    return card.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static WalletServer.Reply reply(JsonObject card) {
        JsonObject reply = new JsonObject();
        reply.add("paymentInstrument", card);
        return new WalletServer.Reply(200, reply);
    }
}
