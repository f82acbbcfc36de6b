package com.pelvinex.checkout.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.model.marketingservices.CampaignEventRequest;
import com.pelvinex.checkout.model.marketingservices.NewCampaignRequest;
import com.pelvinex.checkout.session.TokenCache;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Reports the steps of a checkout to the marketing campaign named by the merchant's customization
 * URL (its last path segment is the campaign id). Setting the URL registers the campaign; reports
 * made before the campaign is known are kept and sent once it is. The server replies go to
 * {@link CustomizationManager$1}.
 */
public final class CustomizationManager {

    public enum EventType {
        INTENT_CREATED,
        INTENT_UPDATED
    }

    public enum Key {
        SIGN_UP
    }

    public enum Slot {
        ADD_PI
    }

    public enum State {
        TERMS_ACCEPTED
    }

    private static CustomizationManager instance;

    private String customizationUrl;
    private String campaignGuid;
    private boolean campaignKnown;
    private final List<CampaignEventRequest> pendingEvents = new ArrayList<>();

    public static synchronized CustomizationManager getInstance() {
        if (instance == null) {
            instance = new CustomizationManager();
        }
        return instance;
    }

    /**
     * Registers the campaign of the URL. Reports of an earlier campaign that were not sent are
     * dropped.
     */
    public synchronized void setCustomizationUrl(final String customizationUrl) {
        this.customizationUrl = customizationUrl;
        campaignGuid = TextUtils.isEmpty(customizationUrl) ? null : Uri.parse(customizationUrl).getLastPathSegment();
        campaignKnown = false;
        pendingEvents.clear();
        if (!TextUtils.isEmpty(campaignGuid)) {
            ApiClient.INSTANCE.getService().newCampaign(TokenCache.getAccessToken(), new NewCampaignRequest(),
                    new CustomizationManager$1(this));
        }
    }

    public void report(final EventType eventType, final String relationshipId) {
        send(eventType.name(), relationshipId, null);
    }

    public void reportWithIntent(final EventType eventType, final String flow, final String intentId) {
        send(eventType.name(), intentId, flow);
    }

    public void updateState(final State state, final String flow) {
        send(state.name(), null, flow);
    }

    public void setValue(final Key key, final String flow) {
        send(key.name(), null, flow);
    }

    public void apply(final Slot slot, final String relationshipId, final String flow) {
        send(slot.name(), relationshipId, flow);
    }

    /**
     * A reply to the campaign registration that succeeded, or says the campaign already exists
     * (409), makes the campaign known; other replies leave it as it was.
     */
    static void handleResponse(final CustomizationManager manager, final Response response) {
        if (response != null && (response.getStatus() / 100 == 2 || response.getStatus() == 409)) {
            synchronized (manager) {
                manager.campaignKnown = true;
            }
        }
    }

    /**
     * Sends the reports kept while the campaign was not known yet.
     */
    static void notifyListeners(final CustomizationManager manager) {
        final List<CampaignEventRequest> events;
        final String campaignGuid;
        synchronized (manager) {
            if (!manager.campaignKnown) {
                return;
            }
            events = new ArrayList<>(manager.pendingEvents);
            manager.pendingEvents.clear();
            campaignGuid = manager.campaignGuid;
        }
        for (CampaignEventRequest event : events) {
            postEvent(manager, campaignGuid, event);
        }
    }

    private void send(final String eventName, final String relationshipId, final String flow) {
        final CampaignEventRequest event = new CampaignEventRequest();
        event.setEventName(eventName);
        event.setEventsRelationshipId(relationshipId);
        event.setFlow(flow);
        final String guid;
        synchronized (this) {
            if (TextUtils.isEmpty(campaignGuid)) {
                return;
            }
            event.setUrl(customizationUrl);
            if (!campaignKnown) {
                pendingEvents.add(event);
                return;
            }
            guid = campaignGuid;
        }
        postEvent(this, guid, event);
    }

    private static void postEvent(final CustomizationManager manager, final String campaignGuid,
            final CampaignEventRequest event) {
        event.setUserAgent(System.getProperty("http.agent"));
        ApiClient.INSTANCE.getService().sendCampaignEvent(campaignGuid, TokenCache.getAccessToken(),
                event.getUserAgent(), event, new CustomizationManager$1(manager));
    }
}
