package com.taltator.airisdk.core.model;

/**
 * One entry of the user center's bottom menu: its type (what a click does) and its label.
 */
public class UserCenterBottomEntity {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
