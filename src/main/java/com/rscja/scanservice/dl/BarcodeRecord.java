/*
 * Carries one symbology attribute, as five public strings, across the binder as a Parcelable.
 */
package com.rscja.scanservice.dl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attribute of a NEWLAND symbology (attribute help), as DlBarcodeScanner copies it from the
 * engine's AttrHelpBean and the binder writes it with writeTypedList.
 */
public class BarcodeRecord implements Parcelable {
    public String cnName;
    public String name;
    public String saveValue;
    public String type;
    public String valueText;

    public BarcodeRecord() {
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them. A new field must go at the
     * same position in both, or every later field shifts. A null string written by writeString
     * reads back as null.
     */
    protected BarcodeRecord(Parcel in) {
        cnName = in.readString();
        name = in.readString();
        saveValue = in.readString();
        type = in.readString();
        valueText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cnName);
        dest.writeString(name);
        dest.writeString(saveValue);
        dest.writeString(type);
        dest.writeString(valueText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds records on the receiving side, for example when a typed list is read back.
     */
    public static final Creator<BarcodeRecord> CREATOR = new Creator<BarcodeRecord>() {
        @Override
        public BarcodeRecord createFromParcel(Parcel in) {
            return new BarcodeRecord(in);
        }

        @Override
        public BarcodeRecord[] newArray(int size) {
            return new BarcodeRecord[size];
        }
    };
}
