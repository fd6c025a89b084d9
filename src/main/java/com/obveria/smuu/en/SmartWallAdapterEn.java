/*
 * Describes one dial entry (title, style position, image id, dial id) and can be passed between
 * screens as a Parcelable or as a Serializable. The Parcel constructor reads the fields in the
 * exact order that writeToParcel writes them: title, stylePosition, imageId, id. describeContents
 * returns 0 because no file descriptors are written, and CREATOR is what Android calls to rebuild
 * instances and arrays.
 */
package com.obveria.smuu.en;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SmartWallAdapterEn implements Serializable, Parcelable {

    public String title;
    public int stylePosition;//0为时钟，1为贴图
    public int imageId;
    public int id;//表盘ID
    public SmartWallAdapterEn() {

    }

    /**
     * Reordering these reads without changing writeToParcel the same way would swap the int fields
     * silently, because a Parcel carries no field names.
     */
    protected SmartWallAdapterEn(Parcel in) {
        title = in.readString();
        stylePosition = in.readInt();
        imageId = in.readInt();
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(stylePosition);
        dest.writeInt(imageId);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmartWallAdapterEn> CREATOR = new Creator<SmartWallAdapterEn>() {
        @Override
        public SmartWallAdapterEn createFromParcel(Parcel in) {
            return new SmartWallAdapterEn(in);
        }

        @Override
        public SmartWallAdapterEn[] newArray(int size) {
            return new SmartWallAdapterEn[size];
        }
    };
}
