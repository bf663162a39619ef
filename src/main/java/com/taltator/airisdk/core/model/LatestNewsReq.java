package com.taltator.airisdk.core.model;

/**
 * ReceiveLatestUpdate is 1 to receive news, 0 not to.
 */
public class LatestNewsReq {

    private int ReceiveLatestUpdate;

    public void setReceiveLatestUpdate(int receiveLatestUpdate) {
        ReceiveLatestUpdate = receiveLatestUpdate;
    }
}
