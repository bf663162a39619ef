/*
 * Routes a store-review request through the TaltaTorSDKImpl instance and returns its result, which
 * is always true.
 */
package com.garnolia.taltator.impl;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIChannelMarket;

public class TaltaTorMarket implements YSMixIChannelMarket {
    public TaltaTorMarket(Activity activity) {

    }

    @Override
    public boolean marketComments() {
        return TaltaTorSDKImpl.getInstance().marketComments();
    }
}
