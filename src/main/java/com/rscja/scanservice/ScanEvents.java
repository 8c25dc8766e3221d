/*
 * Carries a set of integer decode options across binder calls as one Parcelable; its eight fields
 * are written and read as ints in one fixed order, so both processes must agree on that order.
 */
package com.rscja.scanservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holder of ScanEvent, the Honeywell decode options sent both ways by the binder's decode options
 * calls.
 */
public class ScanEvents {

    /**
     * Static, so it can be built without a ScanEvents instance; every field starts at 0.
     */
    public static class ScanEvent implements Parcelable {
        public int decodeAttemptLimit = 0;
        public int multiReadCount = 0;
        public int videoReverse = 0;
        public int callbackWaitTimeout = 0;
        public int decodeMode = 0;
        public int linearRange = 0;
        public int printWeight = 0;
        public int searchLimit = 0;

        public ScanEvent() {
        }

        /**
         * Used by CREATOR to build an object straight from a parcel.
         */
        protected ScanEvent(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Fields are read in the order writeToParcel writes them.
         */
        public void readFromParcel(Parcel in) {
            decodeAttemptLimit = in.readInt();
            multiReadCount = in.readInt();
            videoReverse = in.readInt();
            callbackWaitTimeout = in.readInt();
            decodeMode = in.readInt();
            linearRange = in.readInt();
            printWeight = in.readInt();
            searchLimit = in.readInt();
        }

        /**
         * Reordering, adding or removing a field must change readFromParcel and writeToParcel
         * together, or every later field is read into the wrong place.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(decodeAttemptLimit);
            dest.writeInt(multiReadCount);
            dest.writeInt(videoReverse);
            dest.writeInt(callbackWaitTimeout);
            dest.writeInt(decodeMode);
            dest.writeInt(linearRange);
            dest.writeInt(printWeight);
            dest.writeInt(searchLimit);
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Android finds a Parcelable's CREATOR by this field name when unparcelling, so it must
         * stay public static final.
         */
        public static final Creator<ScanEvent> CREATOR = new Creator<ScanEvent>() {
            @Override
            public ScanEvent createFromParcel(Parcel in) {
                return new ScanEvent(in);
            }

            @Override
            public ScanEvent[] newArray(int size) {
                return new ScanEvent[size];
            }
        };
    }
}
