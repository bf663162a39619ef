/*
 * Forwards customer-service requests with the game data to the TaltaTorSDKImpl instance, which
 * opens help with or without role details; close does nothing.
 */
package com.garnolia.taltator.impl;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixICustomerService;
import com.ys.sdk.bean.YSMixUserGameData;

public class TaltaTorCustomerService implements YSMixICustomerService {
    public TaltaTorCustomerService(Activity activity) {

    }

    @Override
    public void startService(YSMixUserGameData ysMixUserGameData) {
        TaltaTorSDKImpl.getInstance().startCustomerService(ysMixUserGameData);
    }

    @Override
    public void close() {

    }
}
