/*
 * Tests that an uploaded event reaches Firebase, Adjust and Facebook as the store config enables
 * them. Each event carries the common fields (SDK version, PID, channel, account uid) plus its own
 * JSON fields. It also tests that role info is kept on the current user. The helpers read back
 * what each library recorded: Firebase's logged events, Adjust's tracked events, and Facebook's
 * debug log lines. Each helper returns the fields of the last match, or null if none matched. So a
 * later upload with the same name is what the next assertions see.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.airisdk.core.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends SdkTestBase {

    /**
     * Every event logged through the game activity's FirebaseAnalytics instance.
     */
    private List<FirebaseAnalytics.Event> firebase() {
        return FirebaseAnalytics.getInstance(game).getLoggedEvents();
    }

    /**
     * Copies the bundle's params as strings; each later match overwrites the map, so the last
     * event with this name wins.
     */
    private Map<String, String> firebase(String name) {
        Map<String, String> fields = null;
        for (FirebaseAnalytics.Event event : firebase()) {
            if (event.name.equals(name)) {
                fields = new HashMap<>();
                for (String key : event.params.keySet()) fields.put(key, event.params.getString(key));
            }
        }
        return fields;
    }

    private static Map<String, String> adjust(String token) {
        Map<String, String> fields = null;
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            // Adjust events are matched by token, not by event name; the last match wins.
            if (event.getEventToken().equals(token)) fields = event.getCallbackParameters();
        }
        return fields;
    }

    /** The event as the real Facebook library logs it when it creates one. */
    private static Map<String, String> facebook(String name) {
        Map<String, String> fields = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            // Lines without this prefix are skipped; only event creation lines hold the event
            // JSON.
            if (!item.msg.startsWith("Created app event '")) continue;
            // The prefix "Created app event '" is 19 characters, so substring(19, length - 1)
            // drops it and the closing quote, leaving the JSON object.
            JsonObject event = JsonParser.parseString(item.msg.substring(19, item.msg.length() - 1)).getAsJsonObject();
            if (name.equals(event.get("_eventName").getAsString())) {
                fields = new HashMap<>();
                // Every value is read as a string, so a JSON number 4 comes back as "4".
                for (Map.Entry<String, JsonElement> entry : event.entrySet()) fields.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return fields;
    }

    private static void assertCommonAndAccount(String uid, Map<String, String> fields) {
        assertNotNull(fields);
        // Checks the four common fields in this order against the test product's values.
        assertEquals(Arrays.asList("4.7.1", "EN-TEST01", "GooglePlay", uid), Arrays.asList(fields.get("sdk_version"),
                fields.get("PID"), fields.get("channel_id"), fields.get("AIRI_UID")));
    }

    @Test
    public void eventUploadReachesEachEnabledBackEndWithTheCommonAndAccountFields() throws Exception {
        // Enables Firebase and Adjust, sets the Adjust and Facebook app IDs, and maps event names
        // to Adjust tokens. The login event has its own token, so the guest login itself is
        // tracked.
        swapSettings("StoreConfig.FIREBASE_ENABLED", "1", "StoreConfig.ADJUST_ENABLED", "1",
                "StoreConfig.ADJUST_APPID", "\"test-adjust\"", "StoreConfig.FACEBOOK_APPID", "\"1234567890\"",
                "StoreConfig.ADJUST_EVENTTOKENS", "{\"level_up\":\"test-level\",\"yostarsdk_user_login\":\"test-login\"}");
        startFirebase();
        FacebookSdk.setClientToken("test-client-token");
        // APP_EVENTS logging makes Facebook write the "Created app event" lines that facebook()
        // parses.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        String uid = loginAsGuest("En");
        TaltaTorSDK.userEventUpload("level_up", "{\"stage\":\"3\"}");

        for (Map<String, String> event : Arrays.asList(firebase("level_up"), adjust("test-level"), facebook("level_up"))) {
            assertCommonAndAccount(uid, event);
            assertEquals("3", event.get("stage"));
        }
        // Logging in as a guest produced yostarsdk_user_login with login_type "device" on all
        // three back ends.
        for (Map<String, String> login : Arrays.asList(firebase("yostarsdk_user_login"), adjust("test-login"), facebook("yostarsdk_user_login"))) {
            assertCommonAndAccount(uid, login);
            assertEquals("device", login.get("login_type"));
        }

        // A numeric 4 and a boolean true arrive as "4" and "true" on all three back ends.
        TaltaTorSDK.userEventUpload("level_up", "{\"stage\":4,\"boss\":true}");
        for (Map<String, String> event : Arrays.asList(firebase("level_up"), adjust("test-level"), facebook("level_up"))) {
            assertEquals(Arrays.asList("4", "true"), Arrays.asList(event.get("stage"), event.get("boss")));
        }
        // Malformed JSON still sends the event with the common fields but no stage. The last-match
        // helpers make sure this third upload is the one checked.
        TaltaTorSDK.userEventUpload("level_up", "{stage");
        for (Map<String, String> event : Arrays.asList(firebase("level_up"), adjust("test-level"), facebook("level_up"))) {
            assertCommonAndAccount(uid, event);
            assertNull(event.get("stage"));
        }
    }

    @Test
    public void backEndsFollowTheStoreConfigAndAdjustSendsOnlyTokenedEvents() throws Exception {
        swapSettings("StoreConfig.ADJUST_ENABLED", "1", "StoreConfig.ADJUST_APPID", "\"test-adjust\"",
                "StoreConfig.ADJUST_EVENTTOKENS", "{\"stage_clear\":\"test-clear\"}");
        // Events pile up across calls, so the counts taken here let the checks compare only what
        // this test adds.
        int firebaseBefore = firebase().size();
        int adjustBefore = Adjust.getTrackedEvents().size();
        String uid = loginAsGuest("En");
        // stage_clear has a token and goes to Adjust even with empty data. tutorial_done has none
        // and is skipped, so exactly one new Adjust event is expected. Firebase is not enabled
        // here, so its count stays the same.
        TaltaTorSDK.userEventUpload("stage_clear", "");
        TaltaTorSDK.userEventUpload("tutorial_done", "{\"step\":\"9\"}");

        assertEquals(firebaseBefore, firebase().size());
        List<AdjustEvent> sent = new ArrayList<>(Adjust.getTrackedEvents().subList(adjustBefore, Adjust.getTrackedEvents().size()));
        assertEquals(1, sent.size());
        assertEquals("test-clear", sent.get(0).getEventToken());
        assertCommonAndAccount(uid, sent.get(0).getCallbackParameters());
    }

    @Test
    public void roleInfoUploadStoresTheRoleOnTheCurrentUser() {
        String uid = loginAsGuest("En");
        // Argument order matches the field order checked below: game user ID, role ID, name, area,
        // level, VIP level, sex.
        TaltaTorSDK.roleInfoUpload("gu-1", "role-7", "Aria", "s2", "30", "5", "f");
        UserConfig user = UserConfig.getCurrentUser();
        assertEquals(Arrays.asList(uid, "gu-1", "role-7", "Aria", "s2", "30", "5", "f"), Arrays.asList(user.loginUid,
                user.gameUserID, user.gameRoleID, user.gameRoleName, user.gameRoleAreaId, user.gameRoleLevel,
                user.gameRoleVipLevel, user.gameRoleSex));
    }
}
