package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.UUID;

/**
 * STAND-IN routes of the wallet service's shipping addresses (part of the stand-in server, see
 * WalletServer): the signed-in shopper adds, updates and deletes the addresses of the account,
 * which the next checkout intent hands back. A save asked to validate answers, instead of saving,
 * with the address in the form the service writes it when that differs from what was sent.
 */
final class AddressRoutes {

    static final String PATH = "/wallet-services-web/account/ARMGUID/address";

    /** The fields of an address the SDK sends and the service keeps. */
    private static final String[] FIELDS = {"personName", "line1", "line2", "line3", "city",
            "stateProvinceCode", "postalCode", "countryCode", "phone"};

    private AddressRoutes() {
    }

    static void add(WalletServer server) {
        server.route("POST", PATH, (call, params) -> {
            AccountRoutes.Account account = server.accounts().sessionAccount(call);
            if (account == null) {
                return server.error(401, "SESSION_EXPIRED", "No shopper is signed in with this token");
            }
            JsonObject address = new JsonObject();
            address.addProperty("isDefault", account.addresses.size() == 0);
            WalletServer.Reply suggestion = suggest(server, call.json(), address);
            if (suggestion != null) {
                return suggestion;
            }
            address.addProperty("id", UUID.randomUUID().toString());
            synchronized (account.addresses) {
                change(address, call.json().getAsJsonObject("address"));
                account.addresses.add(address);
            }
            return reply(address);
        });
        server.route("PUT", PATH + "/{id}", (call, params) -> {
            AccountRoutes.Account account = server.accounts().sessionAccount(call);
            JsonObject address = account == null ? null : find(account, params.get("id"));
            if (address == null) {
                return server.error(account == null ? 401 : 404, "NOT_FOUND", "No such address in the signed-in account");
            }
            WalletServer.Reply suggestion = suggest(server, call.json(), address);
            if (suggestion != null) {
                return suggestion;
            }
            synchronized (account.addresses) {
                change(address, call.json().getAsJsonObject("address"));
            }
            return reply(address);
        });
        server.route("DELETE", PATH + "/{id}", (call, params) -> {
            AccountRoutes.Account account = server.accounts().sessionAccount(call);
            JsonObject address = account == null ? null : find(account, params.get("id"));
            if (address == null) {
                return server.error(account == null ? 401 : 404, "NOT_FOUND", "No such address in the signed-in account");
            }
            synchronized (account.addresses) {
                account.addresses.remove(address);
                if (address.get("isDefault").getAsBoolean() && account.addresses.size() > 0) {
                    account.addresses.get(0).getAsJsonObject().addProperty("isDefault", true);
                }
            }
            // A delete that worked answers without a response status.
            return new WalletServer.Reply(200, new JsonObject());
        });
    }

    /**
     * With validate asked for, the address the service would keep (trimmed, words of the street and
     * town capitalised, codes in capitals) is offered when it differs from the one sent; the reply
     * then also carries the sent address with the default flag of the address it is for. A street
     * line without a house number cannot be verified, and is only saved when sent again without
     * validate.
     */
    private static WalletServer.Reply suggest(WalletServer server, JsonObject request, JsonObject stored) {
        JsonObject sent = request.getAsJsonObject("address");
        if (!request.has("validate") || !request.get("validate").getAsBoolean() || sent == null) {
            return null;
        }
        if (!sent.has("line1") || !sent.get("line1").getAsString().matches(".*\\d.*")) {
            return server.error(422, "ADDRESS_NOT_VERIFIED", "A street line without a house number cannot be placed");
        }
        JsonObject suggested = new JsonObject();
        for (String field : FIELDS) {
            if (sent.has(field) && !sent.get(field).isJsonNull()) {
                String value = sent.get(field).getAsString().trim().replaceAll("\\s+", " ");
                boolean words = field.startsWith("line") || field.equals("city");
                suggested.addProperty(field, words ? capitalise(value) : field.endsWith("Code") ? value.toUpperCase(Locale.US) : value);
            }
        }
        JsonObject entered = new JsonObject();
        change(entered, sent);
        if (suggested.equals(entered)) {
            return null;
        }
        entered.add("isDefault", stored.get("isDefault"));
        suggested.add("isDefault", stored.get("isDefault"));
        JsonObject suggestions = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(suggested);
        suggestions.add("address", list);
        JsonObject reply = new JsonObject();
        reply.add("suggestions", suggestions);
        reply.add("address", entered);
        return new WalletServer.Reply(200, reply);
    }

    private static String capitalise(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            out.append(i == 0 || value.charAt(i - 1) == ' ' ? Character.toUpperCase(c) : c);
        }
        return out.toString();
    }

    /** Takes the fields of the address the SDK sent. */
    private static void change(JsonObject address, JsonObject sent) {
        for (String field : FIELDS) {
            if (sent != null && sent.has(field)) {
                address.add(field, sent.get(field));
            }
        }
    }

    private static JsonObject find(AccountRoutes.Account account, String id) {
        synchronized (account.addresses) {
            for (JsonElement address : account.addresses) {
                if (id.equals(address.getAsJsonObject().get("id").getAsString())) {
                    return address.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static WalletServer.Reply reply(JsonObject address) {
        JsonObject reply = new JsonObject();
        reply.add("address", address);
        return new WalletServer.Reply(200, reply);
    }
}
