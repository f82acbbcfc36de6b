package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN routes of what the SDK calls beside the screens (part of the stand-in server, see
 * WalletServer): the image files the service serves (card art, buttons) and the marketing
 * service's campaigns, which keep the registrations and events the SDK sends them.
 */
final class BackgroundRoutes {

    /** The path under which the service serves its image files. */
    static final String IMAGES = "/images/";

    /** Campaigns by guid: the registrations made, and the events reported to each campaign. */
    private final Map<String, JsonObject> campaigns = new ConcurrentHashMap<>();

    static void add(WalletServer server) {
        BackgroundRoutes routes = new BackgroundRoutes();
        server.route("GET", IMAGES + "{name}", (call, params) -> {
            byte[] image = server.image(params.get("name"));
            if (image == null) {
                return server.error(404, "IMAGE_NOT_FOUND", "No image has this name");
            }
            return WalletServer.imageReply(image);
        });
        server.route("POST", "/marketing/v1/marketing/campaign", (call, params) -> {
            JsonObject campaign = routes.campaign(UUID.randomUUID().toString());
            campaign.add("request", call.json());
            campaign.addProperty("userToken", call.header("v-token"));
            JsonObject reply = new JsonObject();
            reply.addProperty("campaignGuid", campaign.get("guid").getAsString());
            reply.add("responseStatus", WalletServer.status(200, "OK", "campaign registered"));
            return new WalletServer.Reply(200, reply);
        });
        server.route("POST", "/marketing/v1/marketing/campaign/{campaign_guid}/events", (call, params) -> {
            JsonObject event = call.json();
            event.addProperty("userAgent", call.header("User-Agent"));
            routes.campaign(params.get("campaign_guid")).getAsJsonArray("events").add(event);
            JsonObject reply = new JsonObject();
            reply.add("responseStatus", WalletServer.status(200, "OK", "event kept"));
            return new WalletServer.Reply(200, reply);
        });
    }

    /**
     * The campaign of the guid; a campaign the merchant named in its customization URL is kept at
     * its first event.
     */
    private JsonObject campaign(String guid) {
        return campaigns.computeIfAbsent(guid, key -> {
            JsonObject campaign = new JsonObject();
            campaign.addProperty("guid", key);
            campaign.add("events", new JsonArray());
            return campaign;
        });
    }
}
