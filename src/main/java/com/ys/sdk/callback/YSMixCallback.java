/*
 * Success with a Bundle or failure with a YSMixError; getMixLoginCallBack returns this type.
 */
package com.ys.sdk.callback;

import android.os.Bundle;

import com.ys.sdk.bean.YSMixError;

public interface YSMixCallback {
    void onSuccess(Bundle bundle);

    void onFailed(YSMixError error);
}
