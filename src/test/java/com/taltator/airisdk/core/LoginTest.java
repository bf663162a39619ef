package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taltator.airisdk.core.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

    @Test
    public void initThenGuestLoginFromTheLoginScreen() {
        TaltaTorSDK.init(game, "GooglePlay", "En", "EN-TEST01", "app-key");
        HashMap<String, Object> init = awaitResult("OnInitNotify");
        assertEquals(0, init.get("R_CODE"));

        TaltaTorSDK.login(game);
        startNext();
        view(R.id.btn_guest).performClick();
        view(R.id.btn_accept).performClick();

        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(0, login.get("R_CODE"));
        String uid = (String) login.get("LOGIN_UID");
        assertNotNull(backend.account(uid));
        assertEquals(backend.account(uid).tokens.get(backend.account(uid).deviceId), login.get("LOGIN_TOKEN"));
        assertEquals(uid, UserConfig.getCurrentUser().loginUid);
    }
}
