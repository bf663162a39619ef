package com.taltator.airisdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.UserDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform codes map to the SdkConst names; a login is recorded under a platform with a name,
 * or 0 (a guest).
 */
@RunWith(RobolectricTestRunner.class)
public class AiRiUtilsTest {

    private static List<UserDetailEntity.KeysBean> keys(String... types) {
        List<UserDetailEntity.KeysBean> list = new ArrayList<>();
        for (String type : types) {
            list.add(GsonUtils.gsonToBean("{\"Type\":\"" + type + "\"}", UserDetailEntity.KeysBean.class));
        }
        return list;
    }

    @Test
    public void everyPlatformCodeHasItsName() {
        int[] codes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 101, 102, 103, 104};
        String[] names = {"device", "transcode", "twitter", "facebook", "taltator", "google", "apple",
                "taltator_pass", "amazon", "apple_hk", "apple_jp", "recovery_email", "google_play"};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(names[i], AiRiUtils.transPlatform(codes[i]));
        }
        assertEquals("", AiRiUtils.transPlatform(SdkConst.LOGINPLATFORM_UNKNOW));
        assertEquals("", AiRiUtils.transPlatform(9));
    }

    @Test
    public void loginIsRecordedUnderANamedPlatform() {
        // A login with a named platform keeps it.
        assertEquals(SdkConst.LOGINPLATFORM_TALTATOR, AiRiUtils.transPlatformWithDetail(SdkConst.LOGINPLATFORM_TALTATOR, keys("device")));
        // A device or Play Games login takes the account's linked named platform.
        assertEquals(SdkConst.LOGINPLATFORM_TWITTER, AiRiUtils.transPlatformWithDetail(SdkConst.LOGINPLATFORM_DEVICE, keys("device", "twitter")));
        assertEquals(SdkConst.LOGINPLATFORM_APPLE_JP, AiRiUtils.transPlatformWithDetail(SdkConst.LOGINPLATFORM_GOOGLE_GAME_PLAY, keys("pgs", "apple_jp")));
        // None linked: 0, no name to report.
        assertEquals(0, AiRiUtils.transPlatformWithDetail(SdkConst.LOGINPLATFORM_TRANSCODE, keys("device", "pgs")));
        assertEquals(0, AiRiUtils.transPlatformWithDetail(SdkConst.LOGINPLATFORM_DEVICE, null));
    }

    @Test
    public void supportedLoginIsANamedLinkedPlatform() {
        assertTrue(AiRiUtils.isExistSupportLogin(keys("device", "facebook")));
        assertFalse(AiRiUtils.isExistSupportLogin(keys("device", "pgs")));
        assertFalse(AiRiUtils.isExistSupportLogin(new ArrayList<UserDetailEntity.KeysBean>()));
    }
}
