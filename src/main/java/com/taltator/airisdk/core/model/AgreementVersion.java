package com.taltator.airisdk.core.model;

import java.io.Serializable;

/**
 * The current versions of the user, privacy and credit agreements (language code + version).
 * Serializable: it travels in a fragment's arguments.
 */
public class AgreementVersion implements Serializable {

    private String User;
    private String Pri;
    private String Credit;

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getPri() {
        return Pri;
    }

    public void setPri(String pri) {
        Pri = pri;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }
}
