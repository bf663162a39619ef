package com.taltator.airisdk.core.config;

import com.taltator.airisdk.core.model.GTCaptchaEntity;

/**
 * In-memory data of the running SDK: the last captcha result, read when a login request is
 * built. The setter is static and the getter is on the instance; both use one static field.
 */
public class SdkData {

    private static final SdkData INSTANCE = new SdkData();

    private static GTCaptchaEntity gtCaptchaEntity;

    private SdkData() {
    }

    public static SdkData getInstance() {
        return INSTANCE;
    }

    public GTCaptchaEntity getGTCaptchaEntity() {
        return gtCaptchaEntity;
    }

    public static void setGTCaptchaEntity(GTCaptchaEntity entity) {
        gtCaptchaEntity = entity;
    }
}
