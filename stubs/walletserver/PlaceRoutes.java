package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * STAND-IN for the outside places service that the address form's search calls (part of the
 * stand-in server, see WalletServer; the SDK asks it at the services base URL). It answers the
 * two paths the SDK calls, in the reply form of the places web service, from the small list of
 * places below: the places whose description holds what the shopper typed and whose country ends
 * the search's country filter, and the address parts of one place by its id.
 */
final class PlaceRoutes {

    /** Id, street number, street, town, state, postal code and country of each place. */
    private static final String[][] PLACES = {
            {"place-1", "1600", "Pennsylvania Avenue NW", "Washington", "DC", "20500", "US"},
            {"place-2", "350", "Fifth Avenue", "New York", "NY", "10118", "US"},
            {"place-3", "233", "South Wacker Drive", "Chicago", "IL", "60606", "US"},
            {"place-4", "301", "Front Street West", "Toronto", "ON", "M5V 2T6", "CA"},
            {"place-5", "10", "Downing Street", "London", "", "SW1A 2AA", "GB"},
            {"place-6", "1", "Macquarie Street", "Sydney", "NSW", "2000", "AU"},
    };

    private PlaceRoutes() {
    }

    static void add(WalletServer server) {
        server.route("GET", "/place/autocomplete/json", (call, params) -> {
            String input = String.valueOf(call.query.get("input")).trim().toLowerCase(Locale.US);
            String components = String.valueOf(call.query.get("components")).toUpperCase(Locale.US);
            JsonArray predictions = new JsonArray();
            for (String[] place : PLACES) {
                if (input.length() > 0 && description(place).toLowerCase(Locale.US).contains(input)
                        && components.endsWith(place[6])) {
                    JsonObject prediction = new JsonObject();
                    prediction.addProperty("description", description(place));
                    prediction.addProperty("place_id", place[0]);
                    predictions.add(prediction);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
            reply.add("predictions", predictions);
            return new WalletServer.Reply(200, reply);
        });
        server.route("GET", "/place/details/json", (call, params) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "NOT_FOUND");
            for (String[] place : PLACES) {
                if (place[0].equals(call.query.get("placeid"))) {
                    JsonArray parts = new JsonArray();
                    parts.add(part(place[1], "street_number"));
                    parts.add(part(place[2], "route"));
                    parts.add(part(place[3], "locality", "political"));
                    if (place[4].length() > 0) {
                        parts.add(part(place[4], "administrative_area_level_1", "political"));
                    }
                    parts.add(part(place[6], "country", "political"));
                    parts.add(part(place[5], "postal_code"));
                    JsonObject result = new JsonObject();
                    result.addProperty("place_id", place[0]);
                    result.add("address_components", parts);
                    reply.addProperty("status", "OK");
                    reply.add("result", result);
                }
            }
            return new WalletServer.Reply(200, reply);
        });
    }

    private static String description(String[] place) {
        return place[1] + " " + place[2] + ", " + place[3] + (place[4].length() > 0 ? ", " + place[4] : "") + ", " + place[6];
    }

    /** One address part; the list holds each name in one form only, so its long and short forms are the same. */
    private static JsonObject part(String name, String... types) {
        JsonObject part = new JsonObject();
        part.addProperty("long_name", name);
        part.addProperty("short_name", name);
        JsonArray list = new JsonArray();
        for (String type : types) {
            list.add(new com.google.gson.JsonPrimitive(type));
        }
        part.add("types", list);
        return part;
    }
}
