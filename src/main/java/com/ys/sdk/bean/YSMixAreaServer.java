/*
 * Area choice given before init: currentServer is the selected area and serverList the choices,
 * e.g. "En" among En, Kr and Jp.
 */
package com.ys.sdk.bean;

import java.util.List;

public class YSMixAreaServer {
    private String currentServer;
    private List<String> serverList;

    public String getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(String currentServer) {
        this.currentServer = currentServer;
    }

    public List<String> getServerList() {
        return serverList;
    }

    public void setServerList(List<String> serverList) {
        this.serverList = serverList;
    }
}
