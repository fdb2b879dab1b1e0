/*
 * Holds an immutable, serializable name and value string pair for HTTP parameters, with the same
 * text form, equality and hashing as the parcelable pair.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

import java.io.Serializable;

import org.apache.http.NameValuePair;
import org.apache.http.util.LangUtils;


public class SimpleNameValuePair implements NameValuePair, Serializable, Cloneable {

    private final String name;

    private final String value;


    public String getName() {
        return this.name;
    }


    public String getValue() {
        return this.value;
    }

    /**
     * The name is required and checked here; the value may be null, which toString and equals both
     * handle.
     */
    public SimpleNameValuePair(String name, String value) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        String result;
        if (this.value == null) {
            result = this.name;
        } else {
            int len = this.name.length() + 1 + this.value.length();
            // Presizing to name plus separator plus value avoids regrowth; name page and value 2
            // give length 6 and the text page=2.
            result = new StringBuilder(len).append(this.name).append("=").append(this.value).toString();
        }

        return result;
    }


    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        if ((object != null) && (this == object)) {
            result = true;
        } else if ((object != null) && (object instanceof NameValuePair)) {
            NameValuePair that = (NameValuePair) object;
            result = this.name.equals(that.getName()) && LangUtils.equals(this.value, that.getValue());
        }
        return result;
    }


    /**
     * Folds name then value into the seed, the same two fields that equals compares, so equal
     * pairs of this class hash alike.
     */
    @Override
    public int hashCode() {
        int hash = LangUtils.HASH_SEED;
        hash = LangUtils.hashCode(hash, this.name);
        hash = LangUtils.hashCode(hash, this.value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
