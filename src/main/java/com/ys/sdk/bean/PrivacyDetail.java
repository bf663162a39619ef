package com.ys.sdk.bean;

/**
 * One entry of the permission state file (YSMixFunctions.readPermissionFileData), read with Gson;
 * nothing reads its fields yet.
 */
public class PrivacyDetail {
}
