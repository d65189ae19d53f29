/*
 * Stand-in for Google Play Services' Barcode, which no registry serves: the decoded text, carried
 * between screens as a Parcelable.
 */
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {
    public static final int QR_CODE = 256;

    /**
     * The only field here; the library's Barcode also carries rawValue, format and corner points.
     */
    public String displayValue;

    public Barcode(String displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayValue);
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in.readString());
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
