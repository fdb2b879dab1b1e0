/*
 * Holds an immutable name and value string pair that works both as an HTTP NameValuePair and as an
 * Android Parcelable. Its only constructor reads a Parcel, so instances come from CREATOR
 * unpacking what writeToParcel wrote, name first and value second.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.NameValuePair;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.LangUtils;


public class ParcelableNameValuePair implements Parcelable, NameValuePair, Cloneable {

    /**
     * Used by the Android framework to rebuild pairs from a Parcel and to size typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ParcelableNameValuePair> CREATOR = new Creator<ParcelableNameValuePair>() {

        public ParcelableNameValuePair createFromParcel(Parcel source) {
            return new ParcelableNameValuePair(source);
        }

        @Override
        public ParcelableNameValuePair[] newArray(int size) {

            return new ParcelableNameValuePair[size];
        }

    };
    private final String name;

    private final String value;


    public String getName() {
        return this.name;
    }


    public String getValue() {
        return this.value;
    }

    /**
     * Reads in the same order that writeToParcel writes; swapping either side would exchange name
     * and value.
     */
    private ParcelableNameValuePair(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }


    /**
     * A null value yields just the name; otherwise name, value and one separator fix the buffer
     * size, so name q and value shoe give length 6 and the text q=shoe.
     */
    @Override
    public String toString() {
        String result;
        if (this.value == null) {
            result = this.name;
        } else {
            int len = this.name.length() + 1 + this.value.length();
            CharArrayBuffer buffer = new CharArrayBuffer(len);
            buffer.append(this.name);
            buffer.append("=");
            buffer.append(this.value);
            result = buffer.toString();
        }

        return result;
    }


    /**
     * Matches any NameValuePair with an equal name, comparing values null-safely, so it can equal
     * a SimpleNameValuePair holding the same strings.
     */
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
