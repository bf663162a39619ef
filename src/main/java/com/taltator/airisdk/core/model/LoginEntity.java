/*
 * Models a login result as three parts: an int IsNew flag, a UserInfoBean with account and session
 * fields, and an optional TaltatorPass profile. All members are plain accessors with no logic, so
 * a primitive field that was never set reads as 0 and an object field reads as null. UserInfoBean
 * and TaltatorPass repeat the names ID, State and CreatedAt but keep separate values, so each must
 * be read from its own branch.
 */
package com.taltator.airisdk.core.model;

public class LoginEntity {

    /**
     * An int rather than a boolean; an unset field also holds 0, so "never set" and an explicit 0
     * cannot be told apart.
     */
    private int IsNew;
    private UserInfoBean UserInfo;
    private TaltatorPass Taltator;

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int IsNew) {
        this.IsNew = IsNew;
    }

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean UserInfo) {
        this.UserInfo = UserInfo;
    }

    public TaltatorPass getTaltator() {
        return Taltator;
    }

    /**
     * Sets the TaltatorPass branch, which is null when the response has none.
     */
    public void setTaltator(TaltatorPass taltator) {
        this.Taltator = taltator;
    }

    /**
     * Account identity and session data: string IDs, a long UID2, a Token, profile strings and two
     * ints.
     */
    public static class UserInfoBean {

        private String ID;
        /**
         * UID2 is a long while ID and PID are strings, so the identifiers cannot be compared
         * without converting one of them.
         */
        private long UID2;
        private String PID;
        private String Token;
        private String Birthday;
        private String RegChannel;
        private String TransCode;
        private String DeviceID;
        private int State;
        /**
         * An int, so values above 2147483647 do not fit; a wider value would have to be narrowed
         * before it reaches the setter.
         */
        private int CreatedAt;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public long getUID2() {
            return UID2;
        }

        public void setUID2(long UID2) {
            this.UID2 = UID2;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getRegChannel() {
            return RegChannel;
        }

        public void setRegChannel(String RegChannel) {
            this.RegChannel = RegChannel;
        }

        public String getTransCode() {
            return TransCode;
        }

        public void setTransCode(String TransCode) {
            this.TransCode = TransCode;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public void setDeviceID(String DeviceID) {
            this.DeviceID = DeviceID;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }
    }

    /**
     * A separate profile with its own ID, Country, Nickname, Picture, State and CreatedAt. These
     * share names with UserInfoBean fields but are stored independently.
     */
    public static class TaltatorPass {

        private String ID;
        private String Country;
        private String Nickname;
        private String Picture;
        private int State;
        private int CreatedAt;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCountry() {
            return Country;
        }

        public void setCountry(String Country) {
            this.Country = Country;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }
    }
}
