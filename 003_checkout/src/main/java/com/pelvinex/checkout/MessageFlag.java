package com.pelvinex.checkout;

/**
 * Flags of an entry in the secure store. The checkout page marks an entry SECURE or PERSISTENT;
 * the store acts on ENCRYPTED (kept encrypted with the keystore key) and FINGERPRINT (also
 * released only after a fingerprint check). The page's two names stand for the store's two flags.
 */
enum MessageFlag {
    FINGERPRINT,
    ENCRYPTED;

    /**
     * Set by the page for an entry that is kept encrypted and read back only after a fingerprint
     * check (the entry's alias is the text of that prompt).
     */
    static final MessageFlag PERSISTENT = FINGERPRINT;

    /**
     * Set by the page (and by the legacy migration for the old secret) for an entry kept encrypted.
     */
    static final MessageFlag SECURE = ENCRYPTED;
}
