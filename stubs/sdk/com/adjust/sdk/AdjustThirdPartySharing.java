/*
 * Plain stand-in for the Adjust SDK (com.adjust.sdk), which no package registry serves here. Own
 * code, written from this project's calls; it sends nothing.
 * Given to Adjust.trackThirdPartySharing: whether sharing with third parties is on.
 */
package com.adjust.sdk;

public class AdjustThirdPartySharing {

    public AdjustThirdPartySharing(boolean enabled) {
    }
}
