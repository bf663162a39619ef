/*
 * Drives TaltaTorSDK's login flows under Robolectric. Each test inits, opens the login screen with
 * login and startNext, clicks through its views, then awaits OnLoginNotify or OnLogoutNotify and
 * compares the result with the stub backend's accounts and UserConfig. Several tests first log in
 * as a guest and then call restartGame, which keeps the stored preferences, to see what a second
 * launch does with the saved session: a silent quick-login, a deletion offer or an account list.
 * Request counts are read before an action and compared after it, and results are cleared between
 * phases.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.fragment.AgreementSelectFragment;
import com.taltator.airisdk.core.fragment.LoginActivity;
import com.taltator.airisdk.core.fragment.LoginGuestFragment;
import com.taltator.airisdk.core.fragment.LoginQuickFragment;
import com.taltator.airisdk.core.model.DeleteAccountEntity;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import stub.State;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

    @Test
    public void initThenGuestLoginFromTheLoginScreen() {
        TaltaTorSDK.init(game, "GooglePlay", "En", "EN-TEST01", "app-key");
        HashMap<String, Object> init = awaitResult("OnInitNotify");
        assertEquals(0, init.get("R_CODE"));

        TaltaTorSDK.login(game);
        startNext();
        // A guest login is only reported after the agreement screen is accepted.
        view(R.id.btn_guest).performClick();
        view(R.id.btn_accept).performClick();

        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(0, login.get("R_CODE"));
        String uid = (String) login.get("LOGIN_UID");
        assertNotNull(backend.account(uid));
        // The token handed to the game is the one the backend stored for the account's device id.
        assertEquals(backend.account(uid).tokens.get(backend.account(uid).deviceId), login.get("LOGIN_TOKEN"));
        assertEquals(uid, UserConfig.getCurrentUser().loginUid);
    }

    @Test
    public void emailLoginWithTheMailedCodeAsksForANicknameFirst() {
        init("En");
        TaltaTorSDK.login(game);
        startNext();
        view(R.id.tv_email).performClick();
        confirmEmail("nova@example.com");
        view(R.id.btn_accept).performClick();

        EditText nickname = (EditText) view(R.id.et_nickname);
        nickname.setText("scammer");
        view(R.id.button).performClick();
        // The first nickname is refused with toast 400135 and the login stays unreported; only the
        // second nickname completes it.
        awaitToast("400135");
        assertNull(find("OnLoginNotify"));
        nickname.setText("Nova");
        view(R.id.button).performClick();

        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        String uid = (String) login.get("LOGIN_UID");
        State.Account account = backend.account(uid);
        assertEquals(0, login.get("R_CODE"));
        // TALTATOR_NAME carries the email address used to sign in, not the nickname.
        assertEquals("nova@example.com", login.get("TALTATOR_NAME"));
        assertEquals("nova@example.com", account.email);
        assertEquals("Nova", account.nickname);
        assertEquals(account.tokens.get(account.deviceId), UserConfig.getCurrentUser().loginToken);
    }

    @Test
    public void migrationCodeLogsInOnANewPhonesFirstJpLoginScreenAndAWrongOneIsNotReported() throws Exception {
        String uid = loginAsGuest("Jp");
        // One-element array so the anonymous callback can store the code. On failure it stores
        // "failed " plus the code, so the await still ends and the equality check below then fails
        // showing that text.
        final String[] code = new String[1];
        new BaseUserService().transcodeRequest(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                code[0] = (String) result.data.get("MIGRATION_CODE");
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                code[0] = "failed " + result.code;
            }
        });
        await("a migration code", new Condition() {
            @Override
            public boolean holds() {
                return code[0] != null;
            }
        });
        assertEquals(backend.account(uid).transCode, code[0]);
        // Kept to prove that the migration login below issues a fresh token.
        String oldToken = UserConfig.getCurrentUser().loginToken;
        // A new phone: nothing stored, so no quick-login screen.
        game.getSharedPreferences(SPUtils.SP_NAME, 0).edit().clear().commit();
        restartGame("Jp");

        TaltaTorSDK.login(game);
        startNext();
        // With nothing stored, the first Jp screen is LoginGuestFragment, which holds the uid and
        // migration-code fields.
        awaitTop(LoginGuestFragment.class);
        ((EditText) view(R.id.et_uid)).setText(uid);
        ((EditText) view(R.id.et_transcode)).setText("WRONG234");
        // A wrong code gives toast 100190 and no login result.
        view(R.id.btn_transcode).performClick();
        awaitToast("100190");
        assertNull(find("OnLoginNotify"));
        // Moves the main looper clock on by one second, so main-thread work posted for that second
        // runs before the correct code is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) view(R.id.et_transcode)).setText(code[0]);
        view(R.id.btn_transcode).performClick();
        view(R.id.btn_accept).performClick();

        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(0, login.get("R_CODE"));
        assertEquals(uid, login.get("LOGIN_UID"));
        assertTrue(backend.account(uid).tokens.containsValue(login.get("LOGIN_TOKEN")));
        // The migration issues a new token for the account rather than reusing the old phone's.
        assertNotEquals(oldToken, login.get("LOGIN_TOKEN"));
        List<String> logins = backend.requests("/user/login");
        // The newest login request is of the transcode type, which tells it apart from the earlier
        // guest login.
        assertTrue(logins.get(logins.size() - 1).contains("\"Type\":\"transcode\""));
    }

    @Test
    public void storedSessionLogsInWithoutTheLoginScreen() throws Exception {
        String uid = loginAsGuest("En");
        String token = UserConfig.getCurrentUser().loginToken;
        restartGame("En");
        // Counted after the restart so that the check below sees only the login call's request.
        int quickLogins = backend.requests("/user/quick-login").size();

        TaltaTorSDK.login(game);
        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(0, login.get("R_CODE"));
        assertEquals(uid, login.get("LOGIN_UID"));
        assertEquals(token, login.get("LOGIN_TOKEN"));
        // Exactly one more quick-login request, together with no started activity, shows the
        // stored session was used without the login screen.
        assertEquals(quickLogins + 1, backend.requests("/user/quick-login").size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void rejectingTheAgreementsReturnsToTheLoginScreenWhereEmailAsksBeforeLeavingTheGuest() {
        init("Jp");
        TaltaTorSDK.login(game);
        startNext();
        view(R.id.btn_guest).performClick();
        // Rejecting the agreements leaves the user on LoginQuickFragment, with a guest already set
        // in UserConfig but nothing reported to the game.
        view(R.id.btn_reject).performClick();
        awaitTop(LoginQuickFragment.class);
        assertNull(find("OnLoginNotify"));
        String guestUid = UserConfig.getCurrentUser().loginUid;

        view(R.id.btn_email).performClick();
        confirmEmail("kai@example.com");
        // After the email is confirmed, btn_right agrees to leave the guest. The last two login
        // bodies then show a request with CheckAccount 1 followed by one with CheckAccount 0.
        view(R.id.btn_right).performClick();
        awaitTop(AgreementSelectFragment.class);
        List<String> logins = backend.requests("/user/login");
        assertTrue(logins.get(logins.size() - 2).contains("\"CheckAccount\":1"));
        assertTrue(logins.get(logins.size() - 1).contains("\"CheckAccount\":0"));
        String uid = UserConfig.getCurrentUser().loginUid;
        // The email login produced a uid different from the guest's, and the agreement screen
        // again holds the result back from the game.
        assertNotEquals(guestUid, uid);
        assertEquals("kai@example.com", backend.account(uid).email);
        assertNull(find("OnLoginNotify"));
    }

    @Test
    public void failedSessionLoginReachesTheGame() throws Exception {
        loginAsGuest("En");
        UserConfig user = UserConfig.getCurrentUser();
        // The saved token is overwritten so that the silent login after the restart fails; code
        // 100220 must still reach the game and also show as a toast.
        user.loginToken = "00000000000000000000000000000000";
        user.save();
        restartGame("En");

        TaltaTorSDK.login(game);
        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(100220, login.get("R_CODE"));
        awaitToast("100220");
    }

    @Test
    public void leavingTheLoginScreenReportsACancel() {
        init("En");
        TaltaTorSDK.login(game);
        // The SDK only starts LoginActivity through an intent, so the test builds the activity
        // from that intent and runs it to resumed with setup.
        ActivityController<LoginActivity> host = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        view(R.id.iv_close).performClick();
        assertTrue(host.get().isFinishing());
        // The activity is taken through destroy before awaiting. The cancel code 200340 is
        // expected after that, with no token stored.
        host.pause().stop().destroy();

        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(200340, login.get("R_CODE"));
        assertNull(UserConfig.getCurrentUser().loginToken);
    }

    @Test
    public void pendingDeletionOffersRebornOnSilentLogin() throws Exception {
        String uid = loginAsGuest("En");
        final boolean[] deleted = new boolean[1];
        new BaseUserService().deleteAccount(new LoginCallBack<DeleteAccountEntity>() {
            @Override
            public void onSuccess(NetResponseMod<DeleteAccountEntity> result) {
                deleted[0] = true;
            }

            @Override
            public void onFail(NetResponseMod<DeleteAccountEntity> result) {
            }
        });
        await("the deletion", new Condition() {
            @Override
            public boolean holds() {
                return deleted[0];
            }
        });
        // The backend records state 2 for the deleted account, and it returns to 1 below once the
        // offer is accepted.
        assertEquals(2, backend.account(uid).state);
        restartGame("En");

        TaltaTorSDK.login(game);
        startNext();
        // Looked up without a click, so the deletion offer is on screen while the checks below
        // show that nothing was reported and no token is stored yet.
        view(R.id.btn_right);
        assertNull(find("OnLoginNotify"));
        assertNull(UserConfig.getCurrentUser().loginToken);
        // Accepting the offer logs the same uid in, brings the account back to state 1 and calls
        // cancel-destroy once.
        view(R.id.btn_right).performClick();

        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(0, login.get("R_CODE"));
        assertEquals(uid, login.get("LOGIN_UID"));
        assertEquals(1, backend.account(uid).state);
        assertEquals(1, backend.requests("/user/cancel-destroy").size());
    }

    @Test
    public void loginScreenListsTheAccountsLoggedInBeforeAndLogsTheChosenOneIn() {
        String uid = loginAsGuest("En");
        String token = UserConfig.getCurrentUser().loginToken;
        // Logging out keeps the earlier account listed; the list holds one button whose text ends
        // with the uid.
        switchAccount();
        int quickLogins = backend.requests("/user/quick-login").size();

        TaltaTorSDK.login(game);
        startNext();
        LinearLayout accounts = (LinearLayout) view(R.id.ll_accounts);
        assertEquals(1, accounts.getChildCount());
        Button account = (Button) accounts.getChildAt(0);
        assertTrue(account.getText().toString().endsWith(uid));
        // Choosing the listed account quick-logs in with its stored token instead of starting a
        // new login.
        account.performClick();

        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(0, login.get("R_CODE"));
        assertEquals(uid, login.get("LOGIN_UID"));
        assertEquals(token, UserConfig.getCurrentUser().loginToken);
        assertEquals(quickLogins + 1, backend.requests("/user/quick-login").size());
    }

    @Test
    public void switchAccountConfirmLogsOutAndCancelKeepsTheUser() {
        String uid = loginAsGuest("En");
        TaltaTorSDK.showSwitchAccount(game);
        Activity dialogHost = startNext();
        // btn_left cancels: the dialog's host finishes with no logout, and the user is unchanged.
        view(R.id.btn_left).performClick();
        assertTrue(dialogHost.isFinishing());
        assertNull(find("OnLogoutNotify"));
        assertEquals(uid, UserConfig.getCurrentUser().loginUid);

        TaltaTorSDK.showSwitchAccount(game);
        startNext();
        // btn_right confirms: logout code 0 clears the uid and token but keeps the guest uid.
        view(R.id.btn_right).performClick();
        assertEquals(0, awaitResult("OnLogoutNotify").get("R_CODE"));
        UserConfig user = UserConfig.getCurrentUser();
        assertNull(user.loginUid);
        assertNull(user.loginToken);
        assertEquals(uid, user.loginGuestUid);
    }

    /** Confirms the switch-account dialog: the stored user is logged out. */
    private void switchAccount() {
        TaltaTorSDK.showSwitchAccount(game);
        startNext();
        view(R.id.btn_right).performClick();
        awaitResult("OnLogoutNotify");
        // Cleared so that this logout notification cannot satisfy the caller's later awaits.
        results.clear();
    }

    /** A new game process on the same device (the stored data stays), inited in this area. */
    private void restartGame(String area) throws Exception {
        // Cleared first so that results from the earlier session cannot satisfy awaits after the
        // restart.
        results.clear();
        setUpGame();
        init(area);
    }
}
