/*
 * Carries one entry of the engine's symbology enable lists, as eight public strings, across the
 * binder as a Parcelable.
 */
package com.rscja.scanservice.dl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One symbology of the NEWLAND engine's enable lists (1D, 2D, other), as DlBarcodeScanner copies
 * it from the engine's CodeEnableBean and the binder writes it with writeTypedList.
 */
public class BarcodeTemplate implements Parcelable {
    public String attrName;
    public String attrNickName;
    public String attrType;
    public String codeName;
    public String enableValue;
    public String fullCodeName;
    public String propNote;
    public String codeType;

    public BarcodeTemplate() {
    }

    /**
     * Reads the eight strings in writeToParcel's order, attrName first and codeType last. The two
     * methods must change together, since a mismatch silently moves values into the wrong fields
     * instead of failing.
     */
    protected BarcodeTemplate(Parcel in) {
        attrName = in.readString();
        attrNickName = in.readString();
        attrType = in.readString();
        codeName = in.readString();
        enableValue = in.readString();
        fullCodeName = in.readString();
        propNote = in.readString();
        codeType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attrName);
        dest.writeString(attrNickName);
        dest.writeString(attrType);
        dest.writeString(codeName);
        dest.writeString(enableValue);
        dest.writeString(fullCodeName);
        dest.writeString(propNote);
        dest.writeString(codeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the receiving side of a typed list to create each template and to size the array;
     * newArray only allocates and fills nothing.
     */
    public static final Creator<BarcodeTemplate> CREATOR = new Creator<BarcodeTemplate>() {
        @Override
        public BarcodeTemplate createFromParcel(Parcel in) {
            return new BarcodeTemplate(in);
        }

        @Override
        public BarcodeTemplate[] newArray(int size) {
            return new BarcodeTemplate[size];
        }
    };
}
