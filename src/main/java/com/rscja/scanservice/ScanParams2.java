/*
 * Bundles one symbology's five integer settings into a Parcelable that the binder calls read and
 * write as five ints in a fixed order.
 */
package com.rscja.scanservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One symbology's configuration (id, mask, flags, min and max length), sent both ways by the
 * Honeywell binder's symbology config calls.
 */
public class ScanParams2 implements Parcelable {
    public int symbolId = 0;
    public int mask = 0;
    public int flags = 0;
    public int minLength = 0;
    public int maxLength = 0;

    public ScanParams2() {
    }

    /**
     * Called by CREATOR; fills the fields from the parcel through readFromParcel.
     */
    protected ScanParams2(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        symbolId = in.readInt();
        mask = in.readInt();
        flags = in.readInt();
        minLength = in.readInt();
        maxLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(symbolId);
        dest.writeInt(mask);
        // this.flags is the field; the bare name would be the writeToParcel parameter, which holds
        // parcel flags rather than the symbology flags.
        dest.writeInt(this.flags);
        dest.writeInt(minLength);
        dest.writeInt(maxLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name when the parcel is read, so the field must stay public static final.
     */
    public static final Creator<ScanParams2> CREATOR = new Creator<ScanParams2>() {
        @Override
        public ScanParams2 createFromParcel(Parcel in) {
            return new ScanParams2(in);
        }

        @Override
        public ScanParams2[] newArray(int size) {
            return new ScanParams2[size];
        }
    };
}
