/*
 * Tests push-notification delivery to the game. A notification arrives as an intent carrying
 * PushComponent's id and extra extras, either as the launch intent or through onNewIntent. It
 * should surface as OnPushMsgReceivedNotify and be reported to /api/push/callback, which the tests
 * count by matching request bodies and await by polling the backend log. The last test checks that
 * the FCM token is committed only once a token is set and a login runs.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.taltator.airisdk.core.base.PushService;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.push.PushComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends SdkTestBase {

    /**
     * Builds a notification intent from an id and an extra payload string.
     */
    private static Intent push(String id, String extra) {
        return new Intent().putExtra(PushComponent.EXTRA_NOTIFICATION_ID, id).putExtra(PushComponent.EXTRA_EXTRA, extra);
    }

    private static int reports(String id) {
        int count = 0;
        for (String body : backend.requests("/api/push/callback")) {
            // Worked example: for id 4101 the body must hold "notification_id":4101 followed by a
            // comma, so an id such as 41010 is not counted, and it must also hold status 1.
            if (body.contains("\"notification_id\":" + id + ",") && body.contains("\"status\":1")) count++;
        }
        return count;
    }

    private void awaitReport(final String id) {
        await("the opened report of " + id, new Condition() {
            @Override
            public boolean holds() {
                return reports(id) > 0;
            }
        });
    }

    @Test
    public void pushThatStartedTheGameReachesItAtInit() {
        // The game is launched with the push as its start intent and then handed to onCreate;
        // nothing is delivered to the game before init.
        game = Robolectric.buildActivity(Activity.class, push("4101", "gift=7")).setup().get();
        TaltaTorSDK.onCreate(game, null);
        assertNull(find("OnPushMsgReceivedNotify"));
        TaltaTorSDK.init(game, "GooglePlay", "En", "EN-TEST01", "app-key");
        HashMap<String, Object> push = awaitResult("OnPushMsgReceivedNotify");
        assertEquals("4101", push.get("NOTIFICATION_ID"));
        assertEquals("gift=7", push.get("EXTRA"));
        // Init still succeeds with code 0 alongside the push delivery.
        assertEquals(0, awaitResult("OnInitNotify").get("R_CODE"));
        awaitReport("4101");
        await("the report taken", new Condition() {
            @Override
            public boolean holds() {
                // After the report goes out, the pending notifications kept in SdkConfig become
                // empty.
                return SdkConfig.getPushNotifications().isEmpty();
            }
        });
    }

    @Test
    public void pushOpenedWhileRunningReachesTheGameAtOnceAndIsReportedOnce() {
        init("En");
        // An intent without push extras gives no result, so the three intents yield exactly two
        // results.
        TaltaTorSDK.onNewIntent(game, new Intent().putExtra("other", "x"));
        TaltaTorSDK.onNewIntent(game, push("4102", ""));
        TaltaTorSDK.onNewIntent(game, push("4103", ""));
        assertEquals(2, results.size());
        assertEquals("4102", results.get(0).get("NOTIFICATION_ID"));
        awaitReport("4103");
        // Checked after 4103's report has arrived and after settle, so the count for 4102 must be
        // exactly one.
        settle();
        assertEquals(1, reports("4102"));
    }

    @Test
    public void tokenIsCommittedAfterLogin() {
        int before = backend.requests("/api/push/callback/fcm/token").size();
        loginAsGuest("En");
        // A guest login without a token sends no token commit.
        assertEquals(before, backend.requests("/api/push/callback/fcm/token").size());
        SdkConfig.setFirebaseToken("test-fcm-token");
        // With the token set, another login sends a commit that contains it.
        TaltaTorSDK.login(game);
        await("the token commit", new Condition() {
            @Override
            public boolean holds() {
                List<String> bodies = backend.requests("/api/push/callback/fcm/token");
                return bodies.size() > 0 && bodies.get(bodies.size() - 1).contains("test-fcm-token");
            }
        });
        assertEquals(0, awaitResult("OnLoginNotify").get("R_CODE"));

        final boolean[] taken = new boolean[1];
        // A direct pushCommit afterwards must also succeed.
        new PushService().pushCommit(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                taken[0] = true;
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
            }
        });
        await("the commit's success", new Condition() {
            @Override
            public boolean holds() {
                return taken[0];
            }
        });
    }
}
