package com.taltator.airisdk.core.utils;

import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.model.UserDetailEntity;

import java.util.List;

public class AiRiUtils {

    /**
     * The platforms whose linked account has a name (UserConfig keeps one per platform).
     */
    private static final int[] NAMED_PLATFORMS = {
            SdkConst.LOGINPLATFORM_TWITTER, SdkConst.LOGINPLATFORM_FACEBOOK,
            SdkConst.LOGINPLATFORM_TALTATOR, SdkConst.LOGINPLATFORM_GOOGLE_EMAIL,
            SdkConst.LOGINPLATFORM_APPLE, SdkConst.LOGINPLATFORM_AMAZON,
            SdkConst.LOGINPLATFORM_APPLE_HK, SdkConst.LOGINPLATFORM_APPLE_JP};

    /**
     * The platform's name (SdkConst LOGINPLATFORM_*_STR); "" for a code without one.
     */
    public static String transPlatform(int platform) {
        switch (platform) {
            case SdkConst.LOGINPLATFORM_DEVICE:
                return SdkConst.LOGINPLATFORM_DEVICE_STR;
            case SdkConst.LOGINPLATFORM_TRANSCODE:
                return SdkConst.LOGINPLATFORM_TRANSCODE_STR;
            case SdkConst.LOGINPLATFORM_TWITTER:
                return SdkConst.LOGINPLATFORM_TWITTER_STR;
            case SdkConst.LOGINPLATFORM_FACEBOOK:
                return SdkConst.LOGINPLATFORM_FACEBOOK_STR;
            case SdkConst.LOGINPLATFORM_TALTATOR:
                return SdkConst.LOGINPLATFORM_TALTATOR_STR;
            case SdkConst.LOGINPLATFORM_GOOGLE_EMAIL:
                return SdkConst.LOGINPLATFORM_GOOGLE_EMAIL_STR;
            case SdkConst.LOGINPLATFORM_APPLE:
                return SdkConst.LOGINPLATFORM_APPLE_STR;
            case SdkConst.LOGINPLATFORM_TALTATOR_PASS:
                return SdkConst.LOGINPLATFORM_TALTATOR_PASS_STR;
            case SdkConst.LOGINPLATFORM_AMAZON:
                return SdkConst.LOGINPLATFORM_AMAZON_STR;
            case SdkConst.LOGINPLATFORM_APPLE_HK:
                return SdkConst.LOGINPLATFORM_APPLE_HK_STR;
            case SdkConst.LOGINPLATFORM_APPLE_JP:
                return SdkConst.LOGINPLATFORM_APPLE_JP_STR;
            case SdkConst.LOGINPLATFORM_TALTATOR_RECOVERY:
                return SdkConst.LOGINPLATFORM_TALTATOR_RECOVERY_STR;
            case SdkConst.LOGINPLATFORM_GOOGLE_GAME_PLAY:
                return SdkConst.LOGINPLATFORM_GOOGLE_GAME_PLAY_STR;
            default:
                return "";
        }
    }

    /**
     * The platform to record for a login: the login's own platform when its account has a name
     * (twitter, facebook, taltator, google, apple, amazon, apple_hk, apple_jp); otherwise (device,
     * migration code, Play Games, ...) the first such platform linked in keys; 0 when there is
     * none, meaning no name to report (a guest).
     */
    public static int transPlatformWithDetail(int platform, List<UserDetailEntity.KeysBean> keys) {
        if (isNamed(platform)) return platform;
        if (keys != null) {
            for (UserDetailEntity.KeysBean key : keys) {
                int linked = namedPlatform(key);
                if (linked != SdkConst.LOGINPLATFORM_DEVICE) return linked;
            }
        }
        return SdkConst.LOGINPLATFORM_DEVICE;
    }

    /**
     * True when keys hold a linked platform that has a name.
     */
    public static boolean isExistSupportLogin(List<UserDetailEntity.KeysBean> keys) {
        return transPlatformWithDetail(SdkConst.LOGINPLATFORM_DEVICE, keys) != SdkConst.LOGINPLATFORM_DEVICE;
    }

    private static boolean isNamed(int platform) {
        for (int named : NAMED_PLATFORMS) {
            if (named == platform) return true;
        }
        return false;
    }

    private static int namedPlatform(UserDetailEntity.KeysBean key) {
        if (key != null && key.getType() != null) {
            for (int named : NAMED_PLATFORMS) {
                if (key.getType().equals(transPlatform(named))) return named;
            }
        }
        return SdkConst.LOGINPLATFORM_DEVICE;
    }
}
