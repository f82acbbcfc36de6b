/*
 * Request naming a user GUID, a service name and a service-provider id, with the list of terms
 * GUIDs being accepted. The list has no setter and is created empty on first access, so callers
 * add the accepted terms to the returned list.
 */
package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.api.dd.TermsGUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class that represents the Java representation of the terms and
 * conditions acceptance JSON request
 *
 */
public class TCAcceptanceRequest {

    private String vuserGUID;
    private String serviceName;
    private String spServiceId;
    /**
     * Only ever assigned inside getTermsGUIDs(), so it is null until that getter runs.
     */
    private List<TermsGUID> termsGUIDs;

    public String getVuserGUID() {
        return vuserGUID;
    }

    public void setVuserGUID(String vuserGUID) {
        this.vuserGUID = vuserGUID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSpServiceId() {
        return spServiceId;
    }

    public void setSpServiceId(String spServiceId) {
        this.spServiceId = spServiceId;
    }

    /**
     * Returns one shared list per instance; later calls see whatever earlier callers added.
     */
    public List<TermsGUID> getTermsGUIDs() {
        if (termsGUIDs == null) {
            termsGUIDs = new ArrayList<>();
        }

        return termsGUIDs;
    }

}
