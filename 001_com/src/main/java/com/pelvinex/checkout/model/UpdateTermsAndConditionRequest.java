/*
 * Serializable request body for the terms-and-conditions update call. spServiceId and grant_type
 * are filled from decodeString when each instance is built and have no setters. The user GUID, the
 * service name and the TermsGUID list are set by the caller through plain accessors.
 */
package com.pelvinex.checkout.model;

import com.pelvinex.checkout.model.api.dd.TermsGUID;

import java.io.Serializable;
import java.util.List;

/**
 * Model class representing Request payload for Update T&C API
 */
public class UpdateTermsAndConditionRequest implements Serializable {
    /**
     * The instance initializer can call decodeString although STRING_TABLE is declared below,
     * because static fields are set when the class loads, before any constructor runs.
     */
    private String spServiceId = decodeString(0, 0, 0).intern();
    private String grant_type = decodeString(STRING_TABLE[15] - 1, STRING_TABLE[15] - 1, STRING_TABLE[15] - 1)
            .intern();
    private String vuserGUID;
    private String serviceName;
    private List<TermsGUID> termsGUIDs;
    private static final byte[] STRING_TABLE = {87, 77, -85, 4, -12, 16, -2, 9, -17, 5, 16, -7, -2, 7, 15, 2, -7, 8,
            14, -8, 9, 2, 8};
    private static int decodeMask = 116;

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

    public List<TermsGUID> getTermsGUIDs() {
        return termsGUIDs;
    }

    public void setTermsGUIDs(List<TermsGUID> termsGUIDs) {
        this.termsGUIDs = termsGUIDs;
    }

    // Builds a string from the encoded table.
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        byte[] table = STRING_TABLE;
        int length = lengthKey * 19 + 1;
        int index = 0;
        // The length is lengthKey * 19 + 1 and reading starts at 23 - offsetKey * 19. For example,
        // keys of 1 give 20 characters that read indices 4 to 22, the last entry of the 23-entry
        // table.
        int pos = 23 - offsetKey * 19;
        int value = valueKey * 67 + 49;
        byte[] out = new byte[length];
        while (true) {
            out[index] = (byte) value;
            if (++index == length) {
                return new String(out, 0);
            }
            value = value + table[pos++] - 3;
        }
    }

}
