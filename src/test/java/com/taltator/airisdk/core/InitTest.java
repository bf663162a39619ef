/*
 * Exercises TaltaTorSDK.init against the stub backend and reads the outcome from the OnInitNotify
 * results collected through SdkTestBase. A good init reports code 0, echoes the PID and loads the
 * app and store settings. A failing settings fetch gives the game no result and shows InitDialog
 * instead, and the test drives that dialog's help and retry buttons. Bad arguments fail before any
 * request is sent, so backend request counts are taken first and compared afterwards.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.fragment.InitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestBase {

    @Test
    public void initFetchesTheSettings() {
        TaltaTorSDK.init(game, "GooglePlay", "Jp", "JP-TEST01", "app-key");
        HashMap<String, Object> init = awaitResult("OnInitNotify");
        assertEquals(0, init.get("R_CODE"));
        assertEquals("JP-TEST01", init.get("SDK_PID"));
        assertEquals(true, init.get("SHOW_LOG"));
        assertTrue(TaltaTorSDK.isInit());
        List<String> asked = backend.requests("/common/config");
        // The newest config request must carry the channel name passed to init, so the settings
        // are fetched for that store.
        assertTrue(asked.get(asked.size() - 1).contains("GooglePlay"));
        assertEquals("3", SdkConfig.getAppConfig().USER_AGREEMENT);
        assertEquals("stub-onestore-license", SdkConfig.getStoreConfig().ONE_STORE_LICENSE_KEY);
    }

    @Test
    public void failingBackendShowsRetryWhoseHelpAndRetryWork() {
        int before = backend.requests("/common/config").size();
        // Pointing the backend at a settings file that does not exist makes the config fetch fail,
        // and that failure is what brings up the retry dialog.
        backend.useSettings(new File("stubs/backend/no-such-settings.json"));
        TaltaTorSDK.init(game, "GooglePlay", "En", "EN-TEST01", "app-key");
        startNext();
        InitDialog dialog = awaitTop(InitDialog.class);
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_text)).getText().toString().startsWith("500:"));
        // While the dialog is shown, the game has received no init result at all.
        assertNull(find("OnInitNotify"));

        // tv_bottom starts a VIEW intent to the GooglePlay help URL taken from the current asset
        // config.
        dialog.getView().findViewById(R.id.tv_bottom).performClick();
        Intent help = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(SdkConfig.getCurrentAssetConfig().getGooglePlay().getHelp_Page_Url(), help.getDataString());

        // Real settings are restored before the retry so that the second fetch succeeds.
        backend.useSettings(SETTINGS);
        dialog.getView().findViewById(R.id.btn_right).performClick();
        assertEquals(0, awaitResult("OnInitNotify").get("R_CODE"));
        // Worked count: the failed fetch and the retried one add one request each, so a log of 5
        // before grows to 7.
        assertEquals(before + 2, backend.requests("/common/config").size());
    }

    @Test
    public void badPidAndNullArgumentFailInit() {
        int before = backend.requests("/common/config").size();
        // Each PID is rejected with 100601, both as the result code and in a toast. Results are
        // cleared so the next iteration cannot pick up this one's notification.
        for (String pid : new String[]{"", "EN TEST/01", "EN-TEST01-ABCDEFGHIJKLMNOPQRSTUVW"}) {
            TaltaTorSDK.init(game, "GooglePlay", "En", pid, "app-key");
            assertEquals(pid, 100601, awaitResult("OnInitNotify").get("R_CODE"));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("100601"));
            results.clear();
        }
        // A null app key, and then a null activity, each fail with 100600.
        TaltaTorSDK.init(game, "GooglePlay", "En", "EN-TEST01", null);
        assertEquals(100600, awaitResult("OnInitNotify").get("R_CODE"));
        results.clear();
        TaltaTorSDK.init(null, "GooglePlay", "En", "EN-TEST01", "app-key");
        assertEquals(100600, awaitResult("OnInitNotify").get("R_CODE"));
        assertFalse(TaltaTorSDK.isInit());
        // None of the rejected calls reached the config endpoint.
        assertEquals(before, backend.requests("/common/config").size());
    }
}
