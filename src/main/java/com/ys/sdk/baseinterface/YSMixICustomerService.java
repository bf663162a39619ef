/*
 * Opens customer service with the host's role data, and closes it.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixUserGameData;

public interface YSMixICustomerService {
    void startService(YSMixUserGameData gameData);

    void close();
}
