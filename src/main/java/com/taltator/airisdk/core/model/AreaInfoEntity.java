package com.taltator.airisdk.core.model;

import java.util.ArrayList;

/**
 * The areas the game's asset config supports and the one in use, as handed to the game in JSON.
 */
public class AreaInfoEntity {

    private ArrayList<String> SUPPORT_SERVERS;
    private String CURRENT_SERVER;

    public ArrayList<String> getSUPPORT_SERVERS() {
        return SUPPORT_SERVERS;
    }

    public void setSUPPORT_SERVERS(ArrayList<String> SUPPORT_SERVERS) {
        this.SUPPORT_SERVERS = SUPPORT_SERVERS;
    }

    public String getCURRENT_SERVER() {
        return CURRENT_SERVER;
    }

    public void setCURRENT_SERVER(String CURRENT_SERVER) {
        this.CURRENT_SERVER = CURRENT_SERVER;
    }
}
