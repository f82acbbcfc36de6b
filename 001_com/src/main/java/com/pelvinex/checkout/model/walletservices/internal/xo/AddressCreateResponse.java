package com.pelvinex.checkout.model.walletservices.internal.xo;

import com.pelvinex.checkout.model.SuggestedAddress;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Address creation response.
 */
public class AddressCreateResponse extends Response{

    /**
     * Default serial ID
     */
    private static final long serialVersionUID = 66436L;

    /**
     * Corresponds to <suggestions> element. (This element is present only
     * if the SOE validation returns the failed_with_msg decision)
     */
    private Suggestions suggestions;
    /**
     * Corresponds to <address> element. The address object that is added to
     * the intent (This element is absent if the SOE validation
     * returns the failed_with_msg decision).
     */
    private Address address;

    /**
     * Gets suggestions
     * @return
     */
    public Suggestions getSuggestions() {
        // Set only when validation returned suggestions instead of adding the address, so expect
        // null when the address was added.
        return suggestions;
    }

    /**
     * Sets suggestions
     * @param suggestions
     */
    public void setSuggestions(Suggestions suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * Gets address
     * @return
     */
    public Address getAddress() {
        // Null when suggestions were returned; a response holds either an added address or
        // suggestions.
        return address;
    }

    /**
     * Sets address
     * @param address
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Represents the list of SuggestedAddress addresses.
     */
    public static class Suggestions{

        /**
         * Default serial ID
         */
        private static final long serialVersionUID = 66436L;

        /**
         * List of {@link SuggestedAddress} objects
         */
        private List<SuggestedAddress> address;

        /**
         * Gets the suggested addresses, creating the list if it does not exist yet
         * @return
         */
        public List<SuggestedAddress> getAddresses() {
            // Creates the list on first read so callers never see null; there is no setter, so
            // adding to the returned list is how suggestions are filled.
            if( address == null ){
                address = new ArrayList<SuggestedAddress>();
            }
            // Returns the live list, not a copy, so changes made by callers land in this object.
            return address;
        }
    }

}
