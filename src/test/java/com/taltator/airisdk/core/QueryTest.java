/*
 * Covers TaltaTorSDK's query and utility calls: error-message lookup, text legality, device id,
 * clipboard, remote config, the crash test and the store review. Most of these need init, and the
 * tests check the value returned before and after it. Asynchronous answers are read from notify
 * results or from the backend's request log. The crash and review tests inspect the main looper,
 * the started intents and the Adjust events instead.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.airisdk.core.config.SdkConfig;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueryTest extends SdkTestBase {

    @Test
    public void errorMsgOnceTheTableIsFetched() {
        // Before init the message table has not been fetched, so the lookup returns an empty
        // string.
        assertEquals("", TaltaTorSDK.queryErrorMsg(game, 100601));
        init("En");
        assertNotEquals("", SdkConfig.getErrorcodeVersion());
        assertEquals("The PID format is wrong.", TaltaTorSDK.queryErrorMsg(game, 100601));
        // Declared final so the await condition can read it. An unknown code returns an empty
        // string and causes exactly one more client-code fetch.
        final int fetched = backend.requests("/common/client-code").size();
        assertEquals("", TaltaTorSDK.queryErrorMsg(game, 123456));
        await("the table fetched again", new Condition() {
            @Override
            public boolean holds() {
                return backend.requests("/common/client-code").size() == fetched + 1;
            }
        });
    }

    @Test
    public void textLegalityByTheWordList() {
        init("En");
        TaltaTorSDK.queryTextLegality(game, "Nice game");
        HashMap<String, Object> result = awaitResult("OnQueryTextLegalityNotify");
        assertEquals(0, result.get("R_CODE"));
        assertEquals(true, result.get("LEGALITY"));
        assertEquals("Nice game", result.get("SOURCE_TEXT"));
        results.clear();
        TaltaTorSDK.queryTextLegality(game, "what a Cheater");
        assertEquals(false, awaitResult("OnQueryTextLegalityNotify").get("LEGALITY"));
        results.clear();
        // A null text fails with 100600 instead of being judged.
        TaltaTorSDK.queryTextLegality(game, null);
        assertEquals(100600, awaitResult("OnQueryTextLegalityNotify").get("R_CODE"));
    }

    @Test
    public void deviceIdIsTheOneTheBackendKnows() {
        // The device id is empty before login, and afterwards equals the id the backend stored for
        // the guest account.
        assertEquals("", TaltaTorSDK.getDeviceId());
        String uid = loginAsGuest("En");
        assertEquals(backend.account(uid).deviceId, TaltaTorSDK.getDeviceId());
    }

    @Test
    public void copyToClipboard() {
        // The call returns 0 on success, and the clip's first item holds the copied text.
        assertEquals(0, TaltaTorSDK.copyToClipboard(game, "MIGRATE-42"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MIGRATE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void remoteConfigValue() {
        FirebaseRemoteConfig.getInstance().setRemoteValue("test_banner", "spring");
        assertEquals("spring", TaltaTorSDK.queryRemoteConfig("test_banner"));
        // An unknown key yields an empty string.
        assertEquals("", TaltaTorSDK.queryRemoteConfig("test_unknown"));
    }

    @Test
    public void crashTestThrowsOnTheMainThread() {
        // Returns at once; the ArithmeticException is thrown only when the main looper runs the
        // posted work.
        assertEquals("", TaltaTorSDK._crashTest());
        assertThrows(ArithmeticException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                shadowOf(Looper.getMainLooper()).idle();
            }
        });
    }

    @Test
    public void storeReviewOpensTheStoreAndIsTracked() throws Exception {
        // swapSettings overrides these settings keys with JSON values before init, so that Adjust
        // is enabled with a review event token.
        swapSettings("StoreConfig.ADJUST_ENABLED", "1", "StoreConfig.ADJUST_APPID", "\"test-adjust\"",
                "StoreConfig.ADJUST_EVENTTOKENS", "{\"yostarsdk_user_open_review\":\"test-review\"}");
        init("En");

        TaltaTorSDK.requestStoreReview(game);
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), market.getDataString());
        // Masking checks that NEW_TASK is set, whatever other flags are present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        // The review is tracked as the last Adjust event, using the mapped token.
        assertEquals("test-review", events.get(events.size() - 1).getEventToken());
    }
}
