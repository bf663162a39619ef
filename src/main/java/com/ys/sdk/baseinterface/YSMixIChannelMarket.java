package com.ys.sdk.baseinterface;

public interface YSMixIChannelMarket {
    /**
     * Asks the store for its review screen.
     */
    boolean marketComments();
}
