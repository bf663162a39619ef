/*
 * Tests which areas the SDK reports as supported and which it picks as current. The choice comes
 * from the asset config's regions and the system locale, or from the area given at init. The tests
 * edit the region beans in place, and later calls see those edits. The default locale is saved
 * when the test object is built and restored after each test.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.AssetConfigEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AreaServerTest extends SdkTestBase {

    /**
     * Captured at construction so localeBack can undo the changes areas() makes.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void localeBack() {
        Locale.setDefault(locale);
    }

    private JsonObject areas(Locale system) {
        Locale.setDefault(system);
        return JsonParser.parseString(TaltaTorSDK.getAreaServer(game)).getAsJsonObject();
    }

    /**
     * Registers the application before the asset config is read. Tests change the returned bean,
     * and later getAreaServer and init calls see those changes.
     */
    private AssetConfigEntity.RegionsBean regions() {
        GameApplication.setApplication(game.getApplication());
        return SdkConfig.getAssetConfig().getRegions();
    }

    private static String current(JsonObject areas) {
        return areas.get("CURRENT_SERVER").getAsString();
    }

    @Test
    public void supportedAreasAndTheSystemLanguagesArea() {
        JsonObject areas = areas(Locale.JAPANESE);
        assertEquals("[\"En\",\"Kr\",\"Jp\"]", areas.get("SUPPORT_SERVERS").toString());
        assertEquals("Jp", current(areas));
    }

    @Test
    public void areaChoiceRules() {
        // A null context gives an empty string rather than JSON.
        assertEquals("", TaltaTorSDK.getAreaServer(null));
        assertEquals("Kr", current(areas(Locale.KOREAN)));
        // French has no area of its own, so En is chosen.
        assertEquals("En", current(areas(Locale.FRENCH)));
        init("Jp");
        // The area given at init overrides the Korean locale.
        assertEquals("Jp", current(areas(Locale.KOREAN)));

        AssetConfigEntity.RegionsBean regions = regions();
        regions.setEn(null);
        regions.getJp().setSdk_Url("");
        // With En removed and Jp's SDK URL empty, only Kr is left, so even a Japanese locale ends
        // on Kr.
        assertEquals("[\"Kr\"]", areas(Locale.JAPANESE).get("SUPPORT_SERVERS").toString());
        assertEquals("Kr", current(areas(Locale.JAPANESE)));
    }

    @Test
    public void singleAreaInitTakesTheOnlyArea() {
        AssetConfigEntity.RegionsBean regions = regions();
        // While three areas are configured, this init with no area throws. After En and Jp are
        // removed, the same call succeeds with R_CODE 0 and a Kr channel.
        assertThrows(IllegalArgumentException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                TaltaTorSDK.init(game, "GooglePlay", "KR-TEST01", "app-key");
            }
        });
        regions.setEn(null);
        regions.setJp(null);
        TaltaTorSDK.init(game, "GooglePlay", "KR-TEST01", "app-key");
        assertEquals(0, awaitResult("OnInitNotify").get("R_CODE"));
        assertTrue(SdkConfig.isKrChannel());
    }

    @Test
    public void noUsableAreaIsAnError() {
        AssetConfigEntity.RegionsBean regions = regions();
        regions.setEn(null);
        regions.getKr().setSdk_Url("");
        regions.getJp().setSdk_Url(null);
        // A null URL and an empty URL both make an area unusable; with none left, the call throws.
        assertThrows(IllegalArgumentException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                TaltaTorSDK.getAreaServer(game);
            }
        });
    }
}
