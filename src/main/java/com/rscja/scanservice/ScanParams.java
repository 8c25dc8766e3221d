/*
 * Carries four int settings across process boundaries as a Parcelable. CREATOR rebuilds an
 * instance from a parcel through the protected constructor.
 */
package com.rscja.scanservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Four int values, written to and read from a Parcel in field order.
 */
public class ScanParams implements Parcelable {
    public int valueOne = 0;
    public int valueTwo = 0;
    public int valueThree = 0;
    public int valueFour = 0;

    protected ScanParams(Parcel in) {
        readFromParcel(in);
    }

    public ScanParams() {
    }

    /**
     * Public, so an existing instance can be refilled. Reads must mirror writeToParcel's order, so
     * a change to one needs the same change to the other.
     */
    public void readFromParcel(Parcel in) {
        valueOne = in.readInt();
        valueTwo = in.readInt();
        valueThree = in.readInt();
        valueFour = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(valueOne);
        dest.writeInt(valueTwo);
        dest.writeInt(valueThree);
        dest.writeInt(valueFour);
    }

    @Override
    public int describeContents() {
        // 0 declares that the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by name to unparcel the class, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<ScanParams> CREATOR = new Creator<ScanParams>() {
        @Override
        public ScanParams createFromParcel(Parcel in) {
            return new ScanParams(in);
        }

        @Override
        public ScanParams[] newArray(int size) {
            return new ScanParams[size];
        }
    };
}
