/*
 * Robolectric tests for the account-centre and survey entry points. Each test logs in a guest for
 * an area, calls the SDK entry point, and then checks either the web view's URL or a result sent
 * to the game. They cover the pages opened from the loopback test backend, the error codes
 * reported after a logout or for an empty survey ID, and the hand-off to an external browser when
 * the settings ask for it.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest extends SdkTestBase {

    /**
     * Starts the activity the SDK queued and reads the URL its web view loaded, so call it only
     * after a show call.
     */
    private String openedUrl() {
        startNext();
        return ((WebView) view(R.id.webView)).getUrl();
    }

    @Test
    public void accountCenterOpensThePassPage() {
        String uid = loginAsGuest("En");
        TaltaTorSDK.showAccountCenter(game);
        // The pass page path ends with the guest's uid.
        assertEquals("http://127.0.0.1:" + backend.port() + "/pass/" + uid, openedUrl());
        assertEquals(game.getString(R.string.taltator_pass_title), ((TextView) view(R.id.tv_title)).getText().toString());
    }

    @Test
    public void surveyOpensTheSurveyPage() {
        String uid = loginAsGuest("Jp");
        TaltaTorSDK.showSurvey(game, "spring", "game-7", "https://game/notify");
        assertEquals("http://127.0.0.1:" + backend.port() + "/survey/spring?uid=" + uid + "&game=game-7&notify=https%3A%2F%2Fgame%2Fnotify", openedUrl());
    }

    @Test
    public void afterALogoutTheExpiredSessionReachesTheGame() {
        loginAsGuest("En");
        TaltaTorSDK.showSwitchAccount(game);
        startNext();
        // The right button on the switch-account screen logs out. Waiting for OnLogoutNotify makes
        // sure the next calls run against the ended session.
        view(R.id.btn_right).performClick();
        awaitResult("OnLogoutNotify");
        TaltaTorSDK.showAccountCenter(game);
        TaltaTorSDK.showSurvey(game, "spring", "game-7", "https://game/notify");
        // Neither call opens a page; each answers 100220 through its own callback, read here by
        // name.
        HashMap<String, Object> pass = awaitResult("OnAccountCenterNotify");
        HashMap<String, Object> survey = awaitResult("OnUserSurveyNotify");
        assertEquals(100220, pass.get("R_CODE"));
        assertEquals(100220, survey.get("R_CODE"));
    }

    @Test
    public void unknownSurveyReachesTheGame() {
        loginAsGuest("En");
        // An empty survey ID yields 100802 and the message below instead of a page.
        TaltaTorSDK.showSurvey(game, "", "game-7", "https://game/notify");
        HashMap<String, Object> survey = awaitResult("OnUserSurveyNotify");
        assertEquals(100802, survey.get("R_CODE"));
        assertEquals("user surveyID not find", survey.get("R_MSG"));
    }

    @Test
    public void surveyOpensTheBrowserWhenSetSo() throws Exception {
        // The value is a quoted JSON string literal.
        swapSettings("AppConfig.SURVEY_POPUP_TYPE", "\"Browser\"");
        String uid = loginAsGuest("En");
        TaltaTorSDK.showSurvey(game, "spring", "game-7", "");
        final Intent[] browser = new Intent[1];
        // A one-slot array lets the anonymous condition store the intent, since it may only
        // capture effectively final locals. The condition polls until the shadow reports a started
        // activity.
        await("the browser", new Condition() {
            @Override
            public boolean holds() {
                return (browser[0] = shadowOf(game).getNextStartedActivity()) != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // Only the prefix up to the uid is checked.
        assertTrue(browser[0].getDataString().startsWith("http://127.0.0.1:" + backend.port() + "/survey/spring?uid=" + uid));
    }
}
