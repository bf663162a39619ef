package com.taltator.airisdk.core.plugins.third;

import android.app.Activity;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.utils.DeviceUtils;

/**
 * Guest login: the device id is the open id, with no token, and the device model is the account
 * name (the values BaseThirdChannel.guestLogin sends).
 */
public class GuestAuthHelp extends BaseThirdAuthHelp {

    @Override
    public int getThirdPlatformType() {
        return SdkConst.LOGINPLATFORM_DEVICE;
    }

    @Override
    public void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
        ThirdAuthBean bean = new ThirdAuthBean();
        bean.third_uid = DeviceUtils.getDeviceId();
        bean.third_token = "";
        bean.third_user = DeviceUtils.getSystemModel();
        callBack.onSuccess(new ResponseMod<>(0, "", bean));
    }
}
