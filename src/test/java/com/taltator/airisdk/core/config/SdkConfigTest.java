/*
 * Robolectric tests checking that SdkConfig values come back from storage once its in-memory
 * statics are wiped. restart() clears every non-final static field by reflection, so any value
 * still readable afterwards must have been persisted. setUp installs the Robolectric application
 * as GameApplication before that first wipe, so each test starts with empty statics.
 */
package com.taltator.airisdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltator.airisdk.core.model.AgreementVersion;
import com.taltator.airisdk.core.model.AssetConfigEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * SdkConfig keeps the chosen area and the accepted agreement versions across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @Before
    public void setUp() throws Exception {
        GameApplication.setApplication(RuntimeEnvironment.getApplication());
        restart();
    }

    /**
     * What a restart loses: every static field of SdkConfig that is not a constant.
     */
    private static void restart() throws Exception {
        // getDeclaredFields includes private fields, hence setAccessible. Only boolean fields get
        // a default (false). Any other primitive static would receive null, which Field.set
        // rejects with IllegalArgumentException.
        for (Field field : SdkConfig.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    @Test
    public void chosenAreaSurvivesARestart() throws Exception {
        // Before any area is chosen, the current area is null and no channel check is true.
        assertNull(SdkConfig.getCurrentAssetConfig());
        assertFalse(SdkConfig.isJpChannel());

        // Choosing the Jp region under area name "Jp" must survive the wipe with the same Sdk_Url.
        // A later Kr choice replaces it, switching the channel checks.
        SdkConfig.setCurrentAssetConfig(SdkConfig.getAssetConfig().getRegions().getJp(), "Jp");
        restart();

        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        assertNotNull(area);
        assertEquals("Jp", area.getArea());
        assertEquals(SdkConfig.getAssetConfig().getRegions().getJp().getSdk_Url(), area.getSdk_Url());
        assertTrue(SdkConfig.isJpChannel());
        assertFalse(SdkConfig.isKrChannel());

        SdkConfig.setCurrentAssetConfig(SdkConfig.getAssetConfig().getRegions().getKr(), "Kr");
        restart();
        assertEquals("Kr", SdkConfig.getCurrentAssetConfig().getArea());
        assertTrue(SdkConfig.isKrChannel());
    }

    @Test
    public void acceptedAgreementVersionsSurviveARestart() throws Exception {
        // With nothing accepted, both "en3" and "en5" count as updates. After only the user
        // version is accepted and restarted, privacy still counts, and changing user to "en4"
        // makes it count again.
        AgreementVersion version = new AgreementVersion();
        version.setUser("en3");
        version.setPri("en5");
        assertTrue(SdkConfig.isUserAgreementUpdate(version));
        assertTrue(SdkConfig.isPrivacyAgreementUpdate(version));

        SdkConfig.setUserAgreement(version);
        restart();
        assertFalse(SdkConfig.isUserAgreementUpdate(version));
        assertTrue(SdkConfig.isPrivacyAgreementUpdate(version));

        version.setUser("en4");
        assertTrue(SdkConfig.isUserAgreementUpdate(version));
    }

    @Test
    public void linkEmailPromptWaitsPerUid() {
        // Marking "u1" stops the prompt only for u1, while "u2" still qualifies.
        assertTrue(SdkConfig.isOverLoginLinkEmail7("u1"));
        SdkConfig.setLoginLinkEmail7("u1");
        assertFalse(SdkConfig.isOverLoginLinkEmail7("u1"));
        assertTrue(SdkConfig.isOverLoginLinkEmail7("u2"));
    }
}
