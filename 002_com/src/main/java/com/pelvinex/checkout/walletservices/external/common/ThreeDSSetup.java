/*
 * Holds whether 3-D Secure is on. The constructor turns it on, so a new setup has it active until
 * setThreeDSActive(false) is called.
 */
package com.pelvinex.checkout.walletservices.external.common;

public class ThreeDSSetup {


    private boolean mIsThreeDSActive;

    public ThreeDSSetup(){
        mIsThreeDSActive = true;
    }

    public boolean isThreeDSActive() {
        return mIsThreeDSActive;
    }

    public void setThreeDSActive(boolean mIsThreeDSActive) {
        this.mIsThreeDSActive = mIsThreeDSActive;
    }
}
