package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * Card expiry as the two strings the wallet uses, for example month "07" and year "2027".
 */
public class ExpirationDate {

    private String month;
    private String year;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
