/*
 * Describes one third-party account bound to a user as four strings, and is the element type of
 * BelvaZaUserInfoDetail's thirdBindInfo list. It travels through Android Parcels; the constructor
 * reads and writeToParcel writes the fields in the same order: platformType, openId, nickName,
 * unionId.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdBindInfo implements Parcelable {

    private String platformType;
    private String openId;
    private String nickName;
    private String unionId;


    /**
     * This is the only constructor, so within this class instances come from CREATOR; its reads
     * must stay aligned with writeToParcel.
     */
    protected ThirdBindInfo(Parcel in) {
        platformType = in.readString();
        openId = in.readString();
        nickName = in.readString();
        unionId = in.readString();
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platformType);
        dest.writeString(openId);
        dest.writeString(nickName);
        dest.writeString(unionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.createTypedArrayList uses this to rebuild each list entry.
     */
    public static final Creator<ThirdBindInfo> CREATOR = new Creator<ThirdBindInfo>() {
        @Override
        public ThirdBindInfo createFromParcel(Parcel in) {
            return new ThirdBindInfo(in);
        }

        @Override
        public ThirdBindInfo[] newArray(int size) {
            return new ThirdBindInfo[size];
        }
    };
}
