package com.pelvinex.checkout.cache;

import java.util.ArrayList;

/**
 * Holds the list of cached card info.
 */

public final class SessionCache {

    private static SessionCache instance;
    private ArrayList cardInfoList;

    private SessionCache() {

    }

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized SessionCache getInstance() {
        if (instance == null) {
            instance = new SessionCache();
        }
        return instance;
    }

    /**
     * Stores list of cached card info
     */
    public final void setList(ArrayList cardInfoList) {

        this.cardInfoList = cardInfoList;

    }

    /**
     * The next getInstance call builds a new instance that holds no list.
     */
    public static void resetInstance(){
        instance = null;
    }

}
