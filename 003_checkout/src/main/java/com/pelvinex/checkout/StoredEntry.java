/*
 * Holds one record of the store's persisted map: its flags, an optional prompt alias, a value and,
 * for encrypted entries, a salt.
 */
package com.pelvinex.checkout;

import java.io.Serializable;
import java.util.EnumSet;

final class StoredEntry implements Serializable
{
    private String alias;
    private String salt;
    /**
     * This is either the caller's object, or the Base64 ciphertext string when encryption was
     * requested.
     */
    private Serializable value;
    private EnumSet<MessageFlag> flags;

    public final Serializable getValue()
    {
        return value;
    }

    public final void setValue(Serializable value)
    {
        this.value = value;
    }

    public final void setFlags(EnumSet<MessageFlag> flags)
    {
        this.flags = flags;
    }

    public final void setAlias(String alias)
    {
        this.alias = alias;
    }

    public final void setSalt(String salt)
    {
        this.salt = salt;
    }

    public final EnumSet<MessageFlag> getFlags()
    {
        return flags;
    }

    public final String getAlias()
    {
        return alias;
    }

    public final String getSalt()
    {
        return salt;
    }
}
