package com.pelvinex.checkout;

/**
 * What the merchant already knows about the shopper: the name, used to prefill sign-up, and the
 * shipping and billing addresses, used to prefill the address forms.
 */
public class VisaUserInfo {

    private String firstName;
    private String lastName;
    private VisaUserAddress shippingAddress;
    private VisaUserAddress billingAddress;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public VisaUserAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(VisaUserAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public VisaUserAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(VisaUserAddress billingAddress) {
        this.billingAddress = billingAddress;
    }
}
