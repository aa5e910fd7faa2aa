/*
 * Keeps four of the library's many options, and validate checks only for a null guidelines or
 * title, where the library's also checks ranges such as zoom and aspect ratio.
 */
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Stand-in for the image cropper library's options, which no registry serves.
 */
public class CropImageOptions implements Parcelable {
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON;
    public int backgroundColor;
    public int activityMenuIconColor;
    public CharSequence activityTitle = "";

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        guidelines = CropImageView.Guidelines.valueOf(in.readString());
        backgroundColor = in.readInt();
        activityMenuIconColor = in.readInt();
        activityTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }

    public void validate() {
        if (guidelines == null || activityTitle == null) {
            throw new IllegalArgumentException("Cannot set guidelines or title to null");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guidelines.name());
        dest.writeInt(backgroundColor);
        dest.writeInt(activityMenuIconColor);
        TextUtils.writeToParcel(activityTitle, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
