/*
 * Holds a signed-in user's profile and account state and lets it cross Android Parcel boundaries.
 * The state covers id, token, real-name and adult flags, logoff request, security and birth-date
 * checks, login type and guest flag. The Parcel constructor and writeToParcel handle all
 * twenty-one fields in one shared order, which differs from the declaration order, and CREATOR
 * calls the constructor when Android rebuilds the object. Getters return stored values unchanged,
 * except getBirthPopType, which turns null into an empty string.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private long birth; //出生日期
    private String email;
    private String gender; //性别
    private boolean guest; //false 正式账号  true 游客
    private String headUrl; //头像
    private boolean adult; // 是否成人
    private String indulgeLimitStatus; // 防沉迷限制状态
    private String nickName; //昵称
    private String phone;
    private boolean realNameValid; // 实名认证是否通过
    private boolean inviteLimit;
    private String realNameValidResult; //实名认证结果
    /**
     * Boxed, so it can be null here, but writeToParcel unboxes it for writeLong; it must be set
     * before the object is parcelled.
     */
    private Long userId; //用户id
    private String regionNo;
    private String token;
    private int realNameUpdateLimit;
    /**
     * Parcelled as a nested object and may be null.
     */
    private LogoffApply logoffApply;
    private boolean securityValid; //安全验证是否通过
    private boolean birthRequiredFlag; //是否需要认证出生日期
    private String birthPopType;
    private String loginType;

    /**
     * This is the only constructor, so within this class instances come from CREATOR. The read
     * order below is the contract with writeToParcel; any field added, removed or moved must
     * change in both places at the same position.
     */
    protected UserInfo(Parcel in) {
        // readLong always yields a value, so userId is never null on an object rebuilt from a
        // Parcel.
        userId = in.readLong();
        phone = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        gender = in.readString();
        token = in.readString();
        // Booleans travel as a full int here, 1 or 0, and any nonzero value reads as true; readInt
        // and writeInt must stay paired.
        realNameValid = in.readInt() != 0;
        inviteLimit = in.readInt() != 0;
        realNameValidResult = in.readString();
        adult = in.readInt() != 0;
        indulgeLimitStatus = in.readString();
        realNameUpdateLimit = in.readInt();
        // LogoffApply's own class loader is needed to find its CREATOR, and a null written by
        // writeParcelable reads back as null.
        logoffApply = in.readParcelable(LogoffApply.class.getClassLoader());
        securityValid = in.readInt() != 0;
        regionNo = in.readString();
        birthRequiredFlag = in.readInt() != 0;
        birthPopType = in.readString();
        loginType = in.readString();
        guest = in.readInt() != 0;
        birth = in.readLong();
        email = in.readString();
    }

    public long getBirth() {
        return birth;
    }

    public String getBirthPopType() {
        // Callers get an empty string instead of null, so they can compare the result without a
        // null check.
        return birthPopType == null ? "" : birthPopType;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIndulgeLimitStatus() {
        return indulgeLimitStatus;
    }

    public String getLoginType() {
        return loginType;
    }

    public LogoffApply getLogoffApply() {
        return logoffApply;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public int getRealNameUpdateLimit() {
        return realNameUpdateLimit;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public String getRegionNo() {
        return regionNo;
    }

    public String getToken() {
        return token;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isBirthRequiredFlag() {
        return birthRequiredFlag;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isInviteLimit() {
        return inviteLimit;
    }

    public boolean isRealNameValid() {
        return realNameValid;
    }

    public boolean isSecurityValid() {
        return securityValid;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public void setBirthPopType(String birthPopType) {
        this.birthPopType = birthPopType;
    }

    public void setBirthRequiredFlag(boolean birthRequiredFlag) {
        this.birthRequiredFlag = birthRequiredFlag;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIndulgeLimitStatus(String indulgeLimitStatus) {
        this.indulgeLimitStatus = indulgeLimitStatus;
    }

    public void setInviteLimit(boolean inviteLimit) {
        this.inviteLimit = inviteLimit;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setLogoffApply(LogoffApply logoffApply) {
        this.logoffApply = logoffApply;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealNameUpdateLimit(int realNameUpdateLimit) {
        this.realNameUpdateLimit = realNameUpdateLimit;
    }

    public void setRealNameValid(boolean realNameValid) {
        this.realNameValid = realNameValid;
    }

    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    public void setSecurityValid(boolean securityValid) {
        this.securityValid = securityValid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Android calls createFromParcel to rebuild one user and newArray to size arrays of them.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes mirror the constructor's reads one for one; the first is userId unboxed to a
        // long.
        dest.writeLong(userId);
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(gender);
        dest.writeString(token);
        dest.writeInt(realNameValid ? 1 : 0);
        dest.writeInt(inviteLimit ? 1 : 0);
        dest.writeString(realNameValidResult);
        dest.writeInt(adult ? 1 : 0);
        dest.writeString(indulgeLimitStatus);
        dest.writeInt(realNameUpdateLimit);
        // The flags are passed through, so LogoffApply writes itself with the same options.
        dest.writeParcelable(logoffApply, flags);
        dest.writeInt(securityValid ? 1 : 0);
        dest.writeString(regionNo);
        dest.writeInt(birthRequiredFlag ? 1 : 0);
        dest.writeString(birthPopType);
        dest.writeString(loginType);
        dest.writeInt(guest ? 1 : 0);
        dest.writeLong(birth);
        dest.writeString(email);
    }
}
