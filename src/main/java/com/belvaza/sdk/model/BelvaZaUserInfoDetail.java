/*
 * Carries account detail for a user across Android Parcel boundaries, including phone, real-name
 * result, recharge total, bound third-party accounts and email. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR calls that constructor when
 * Android rebuilds the object.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BelvaZaUserInfoDetail implements Parcelable {
    private String nickName;
    private String name;
    private String regionNo;
    private String phone;
    private boolean guest;
    private boolean adult;
    private String realNameValidResult;
    private String cardNo;
    private long totalRecharge;
    private String totalRechargeCode;
    /**
     * Each entry is written with writeTypedList and read back through ThirdBindInfo.CREATOR.
     */
    private List<ThirdBindInfo> thirdBindInfo;
    private String email;

    /**
     * This is the only constructor, so within this class instances come from CREATOR. Its twelve
     * reads must keep the same order and types as the writes in writeToParcel; moving or adding a
     * field on one side only shifts every later read.
     */
    protected BelvaZaUserInfoDetail(Parcel in) {
        nickName = in.readString();
        name = in.readString();
        regionNo = in.readString();
        phone = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        guest = in.readByte() != 0;
        adult = in.readByte() != 0;
        realNameValidResult = in.readString();
        cardNo = in.readString();
        totalRecharge = in.readLong();
        totalRechargeCode = in.readString();
        // A list written as null comes back as null rather than as an empty list.
        thirdBindInfo = in.createTypedArrayList(ThirdBindInfo.CREATOR);
        email = in.readString();
    }

    public String getNickName() {
        return nickName;
    }

    public String getName() {
        return name;
    }

    public String getRegionNo() {
        return regionNo;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isAdult() {
        return adult;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public String getCardNo() {
        return cardNo;
    }

    public long getTotalRecharge() {
        return totalRecharge;
    }

    public String getTotalRechargeCode() {
        return totalRechargeCode;
    }

    public List<ThirdBindInfo> getThirdBindInfo() {
        return thirdBindInfo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setTotalRecharge(long totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setTotalRechargeCode(String totalRechargeCode) {
        this.totalRechargeCode = totalRechargeCode;
    }

    public void setThirdBindInfo(List<ThirdBindInfo> thirdBindInfo) {
        this.thirdBindInfo = thirdBindInfo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Android calls createFromParcel to rebuild one object and newArray to size arrays of them.
     */
    public static final Creator<BelvaZaUserInfoDetail> CREATOR = new Creator<BelvaZaUserInfoDetail>() {
        @Override
        public BelvaZaUserInfoDetail createFromParcel(Parcel in) {
            return new BelvaZaUserInfoDetail(in);
        }

        @Override
        public BelvaZaUserInfoDetail[] newArray(int size) {
            return new BelvaZaUserInfoDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(name);
        dest.writeString(regionNo);
        dest.writeString(phone);
        // Written as bytes to match the readByte calls in the constructor.
        dest.writeByte((byte) (guest ? 1 : 0));
        dest.writeByte((byte) (adult ? 1 : 0));
        dest.writeString(realNameValidResult);
        dest.writeString(cardNo);
        dest.writeLong(totalRecharge);
        dest.writeString(totalRechargeCode);
        dest.writeTypedList(thirdBindInfo);
        dest.writeString(email);
    }
}
