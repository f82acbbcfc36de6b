/*
 * Holds the result of a card authentication step: a raw byte value with its text description, an
 * enrollment flag, a status with its timestamp, and an xid. Each accessor only reads or writes one
 * field, with no checks or conversion.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

public class AuthenticationData {
    private static final long serialVersionUID = 66436L;

    /**
     * The array reference is stored and returned as is, so a caller that changes the array after
     * set, or the array from get, changes this object.
     */
    private byte[] eciRaw;
    private String eciDescription;
    /**
     * This is a primitive, so it reads false until set, while the two Long timestamps stay null
     * when unset.
     */
    private boolean veresEnrolled = false;
    private Long veresTimestamp;
    private ParesStatus paresStatus;
    private Long paresTimestamp;
    private String xid;

    public byte[] getEciRaw() {
        return eciRaw;
    }

    public void setEciRaw(byte[] eciRaw) {
        this.eciRaw = eciRaw;
    }

    public String getEciDescription() {
        return eciDescription;
    }

    public void setEciDescription(String eciDescription) {
        this.eciDescription = eciDescription;
    }

    public boolean isVeresEnrolled() {
        return veresEnrolled;
    }

    public void setVeresEnrolled(boolean veresEnrolled) {
        this.veresEnrolled = veresEnrolled;
    }

    public Long getVeresTimestamp() {
        return veresTimestamp;
    }

    public void setVeresTimestamp(Long veresTimestamp) {
        this.veresTimestamp = veresTimestamp;
    }

    public ParesStatus getParesStatus() {
        return paresStatus;
    }

    public void setParesStatus(ParesStatus paresStatus) {
        this.paresStatus = paresStatus;
    }

    public Long getParesTimestamp() {
        return paresTimestamp;
    }

    public void setParesTimestamp(Long paresTimestamp) {
        this.paresTimestamp = paresTimestamp;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
