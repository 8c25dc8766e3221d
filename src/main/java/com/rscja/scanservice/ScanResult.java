/*
 * Carries one decoded barcode between processes as a Parcelable: a string plus two ints, written
 * by writeToParcel and read back by the Parcel constructor, with CREATOR letting Android rebuild
 * single objects and arrays.
 */
package com.rscja.scanservice;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanResult implements Parcelable {
    public String barcode = null;
    public int codeType = 0;
    public int codeLength = 0;

    public ScanResult() {
    }

    /**
     * Reads must follow the write order in writeToParcel exactly, since a Parcel stores values
     * without names; swapping the two ints on one side would silently swap their values.
     */
    protected ScanResult(Parcel in) {
        barcode = in.readString();
        codeType = in.readInt();
        codeLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(barcode);
        dest.writeInt(codeType);
        dest.writeInt(codeLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
