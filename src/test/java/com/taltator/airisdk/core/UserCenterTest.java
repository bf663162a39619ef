/*
 * Drives the user center the way a player would after a guest login: the account header, terms,
 * region switch, email binding and nickname, linking and unlinking, migration code, the device
 * list and account deletion. The qualifiers give a 360x1000dp screen; a test adding "+land" before
 * opening makes the user center show UserCenterFragment instead of the portrait fragment. Helpers
 * find views by id or by their whole shown text among shownViews(), then click them and wait on
 * shown text. Server-side effects are checked directly on the backend's account record for the
 * logged-in uid.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.fragment.UserCenterFragment;
import com.taltator.airisdk.core.fragment.UserCenterPortraitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

import stub.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class UserCenterTest extends SdkTestBase {

    /**
     * Set by openUserCenter from the guest login; tests use it to look up the backend account and
     * to match shown ids.
     */
    private String uid;

    /** The text of the welcome banner that follows a login, once the banner after this one shows. */
    private static String awaitWelcome(final PopupWindow before) {
        // getLatestPopupWindow keeps returning the earlier banner until a new one shows, so the
        // popup is compared by identity with before.
        final PopupWindow[] welcome = new PopupWindow[1];
        await("welcome", new Condition() {
            @Override
            public boolean holds() {
                welcome[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return welcome[0] != null && welcome[0] != before;
            }
        });
        return ((TextView) welcome[0].getContentView().findViewById(R.id.tv_login_name)).getText().toString();
    }

    private void openUserCenter(String area) {
        uid = loginAsGuest(area);
        // The last two arguments become the account's after-delete and after-restore URLs, which
        // the deletion test reads back in that order.
        TaltaTorSDK.showUserCenter(game, "S1", "R1", "Role", null, null, "https://game/deleted", "https://game/restored");
        startNext();
        // The header showing the uid proves that the user center activity built by startNext has
        // loaded the account.
        awaitShownText(R.id.tv_nickname, uid);
    }

    /** Clicks the shown text (a button or a list row holding it), waiting for it. */
    private static void click(final String text) {
        final View[] found = new View[1];
        await("text " + text, new Condition() {
            @Override
            public boolean holds() {
                found[0] = null;
                for (View v : shownViews()) {
                    // contentEquals matches the whole text. The last match wins, and shownViews
                    // lists dialogs after the screen, so a dialog's button beats a same-named view
                    // behind it.
                    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found[0] = v;
                }
                return found[0] != null;
            }
        });
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Binds a new email through the user center's email row (its dialog for a new email). */
    private void bindEmail(final String email) {
        await("new email dialog", new Condition() {
            @Override
            public boolean holds() {
                // Waits until the email field is enabled, so confirmEmail does not type into an
                // email field that is still disabled.
                return view(R.id.et_email).isEnabled();
            }
        });
        confirmEmail(email);
        await("email linked", new Condition() {
            @Override
            public boolean holds() {
                // The binding is done once the email row shows the new address.
                return email.equals(((TextView) view(R.id.tv_bind_email)).getText().toString());
            }
        });
    }

    private static void awaitShownText(final int id, final String text) {
        await(text, new Condition() {
            @Override
            public boolean holds() {
                // contains allows a prefix or suffix around the text, as in "Guest ID: " plus the
                // uid or a name in parentheses.
                return ((TextView) view(id)).getText().toString().contains(text);
            }
        });
    }

    private static boolean finishing() {
        // The SDK screen in front finishing is taken as that screen having closed.
        return MyActivityManager.getInstance().getCurrentActivity().isFinishing();
    }

    @Test
    public void portraitShowsTheAccountAgreementsAndSwitchesArea() {
        openUserCenter("En");
        assertEquals(UserCenterPortraitFragment.class, topFragment().getClass());
        assertEquals("Guest ID: " + uid, ((TextView) view(R.id.tv_nickname)).getText().toString());
        click("Terms and policies");
        click("Privacy Policy");
        awaitShownText(R.id.tv_content, "This policy explains which data the game collects and why.");
        // Two backs leave the policy text and then the terms list, returning to the user center.
        MyActivityManager.getInstance().getCurrentActivity().onBackPressed();
        MyActivityManager.getInstance().getCurrentActivity().onBackPressed();
        click("Switch region");
        click("Confirm");
        assertEquals(0, awaitResult("OnSwitchAreaServerNotify").get("R_CODE"));
        // A successful region switch closes the user center.
        assertTrue(finishing());
    }

    @Test
    public void landscapeShowsTheAccountOnItsOwnScreen() {
        // Added before opening so the user center starts in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        openUserCenter("En");
        assertEquals(UserCenterFragment.class, topFragment().getClass());
        assertEquals("Guest ID: " + uid, ((TextView) view(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void bindEmailThenSetAndEditTheNickname() {
        openUserCenter("En");
        view(R.id.rl_bind_email).performClick();
        bindEmail("p1@example.com");
        assertEquals("p1@example.com", backend.account(uid).email);
        // The nickname "scammer" is refused with a tip containing 400135, and no name is shown. An
        // accepted name then appears in tv_uid in parentheses.
        type(R.id.et_nickname, "scammer");
        view(R.id.button).performClick();
        awaitToast("400135");
        type(R.id.et_nickname, "Hero42");
        view(R.id.button).performClick();
        awaitShownText(R.id.tv_uid, "(Hero42)");
        // The Nickname row reopens the editor for a name that is already set.
        click("Nickname");
        type(R.id.et_nickname, "Hero43");
        view(R.id.button).performClick();
        awaitShownText(R.id.tv_uid, "(Hero43)");
        assertEquals("Hero43", backend.account(uid).nickname);
        // Rebinding first verifies the current address: a code is sent to p1, the mailed code is
        // typed and Next opens the dialog for the new email.
        view(R.id.rl_bind_email).performClick();
        view(R.id.btn_send_code).performClick();
        type(R.id.et_code, mailedCode("p1@example.com"));
        click("Next");
        bindEmail("p9@example.com");
        assertEquals("p9@example.com", backend.account(uid).email);
    }

    /** Clicks the button of the link row named so. */
    private static void clickRow(final String name, final String button) {
        final TextView[] action = new TextView[1];
        await(name + " " + button, new Condition() {
            @Override
            public boolean holds() {
                action[0] = null;
                for (View v : shownViews()) {
                    if (v.getId() == R.id.tv_name && name.contentEquals(((TextView) v).getText())) {
                        // btn_action sits two parents above the name text, in the same row.
                        action[0] = ((View) v.getParent().getParent()).findViewById(R.id.btn_action);
                    }
                }
                // Also waits for the button's label, so the click comes only once the row is in
                // the expected Link or Unlink state.
                return action[0] != null && button.contentEquals(action[0].getText());
            }
        });
        action[0].performClick();
    }

    /** Verifies the email on the login screen the link or unlink opened; then the host below resumes
     * (Robolectric does not resume it by itself). */
    private void verifyEmail(Activity host, String email) {
        // Linking or unlinking an email opens a login screen to verify it, built here from the
        // SDK's intent.
        startNext();
        confirmEmail(email);
        await("email screen closed", new Condition() {
            @Override
            public boolean holds() {
                return finishing();
            }
        });
        // Resuming the host by hand lets the next clickRow wait on the user center's rows again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host);
    }

    @Test
    public void unlinkThenLinkAnEmail() {
        openUserCenter("En");
        Activity host = MyActivityManager.getInstance().getCurrentActivity();
        view(R.id.rl_bind_email).performClick();
        bindEmail("p2@example.com");
        type(R.id.et_nickname, "Linker");
        view(R.id.button).performClick();
        awaitShownText(R.id.tv_uid, "(Linker)");
        view(R.id.rl_bind_third).performClick();
        clickRow("Email", "Unlink");
        click("Confirm");
        verifyEmail(host, "p2@example.com");
        assertEquals(0, awaitResult("OnUnLinkNotify").get("R_CODE"));
        // Unlinking leaves the backend email as "", not null.
        assertEquals("", backend.account(uid).email);
        clickRow("Email", "Link");
        verifyEmail(host, "p3@example.com");
        assertEquals(0, awaitResult("OnLinkNotify").get("R_CODE"));
        assertEquals("p3@example.com", backend.account(uid).email);
        results.clear();
        clickRow("This device (guest)", "Unlink");
        click("Confirm");
        // Unlinking the guest device is refused with 400133, and the account keeps its guest
        // device.
        assertEquals(400133, awaitResult("OnUnLinkNotify").get("R_CODE"));
        assertTrue(backend.account(uid).guestDevice != null);
    }

    @Test
    public void migrationCodeIsMadeAndShown() {
        openUserCenter("Jp");
        click("Migration code");
        HashMap<String, Object> result = awaitResult("OnMigrationCodeNotify");
        assertEquals(0, result.get("R_CODE"));
        // The shown and returned code is the backend's transCode for this account.
        assertEquals(backend.account(uid).transCode, result.get("MIGRATION_CODE"));
        assertEquals(uid, result.get("UID"));
        awaitShownText(R.id.tv_code, backend.account(uid).transCode);
    }

    @Test
    public void devicesAreListedAndRemoved() {
        openUserCenter("En");
        // The guest login registered a device; its model is what the list is expected to show.
        State.Device device = backend.account(uid).devices.values().iterator().next();
        click("Manage devices");
        awaitShownText(R.id.tv_device_model, device.model);
        view(R.id.btn_remove).performClick();
        click("Confirm");
        await("removed", new Condition() {
            @Override
            public boolean holds() {
                return backend.account(uid).devices.isEmpty();
            }
        });
        // Removing the device also drops the account's tokens, and the SDK shows a tip containing
        // 100220.
        assertTrue(backend.account(uid).tokens.isEmpty());
        awaitToast("100220");
    }

    @Test
    public void deletionWaitsItsCoolDownAndTheNextLoginRestoresTheAccount() {
        openUserCenter("En");
        click("Delete account");
        view(R.id.cb_agreement).performClick();
        click("Next");
        click("Delete");
        State.Account account = backend.account(uid);
        awaitShownText(R.id.tv_text, "Your account will be deleted at ");
        // destroyAt is in epoch seconds and is formatted in UTC; for example, 0 gives "1970-01-01
        // 00:00 UTC".
        String at = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm 'UTC'").withZone(ZoneOffset.UTC).format(Instant.ofEpochSecond(account.destroyAt));
        assertEquals("Your account will be deleted at " + at + ". For 7 days you can log in again to keep it.",
                ((TextView) view(R.id.tv_text)).getText().toString());
        click("Confirm");
        assertEquals(0, awaitResult("OnDeleteAccountNotify").get("R_CODE"));
        // The account's state is 2 after deletion and goes back to 1 after the restoring login.
        assertEquals(2, account.state);
        assertEquals("https://game/deleted https://game/restored", account.afterDestroyUrl + " " + account.afterRestoreUrl);
        results.clear();
        // Kept so that awaitWelcome waits for the banner of the coming login, not the one from the
        // first login.
        PopupWindow firstWelcome = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TaltaTorSDK.login(game);
        startNext();
        view(R.id.btn_guest).performClick();
        // A guest login to an account pending deletion shows a notice with the same deletion time,
        // and "Keep account" restores it.
        awaitShownText(R.id.tv_text, "due to be deleted at " + at + ".");
        click("Keep account");
        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        assertEquals(0, login.get("R_CODE"));
        assertEquals(uid, login.get("LOGIN_UID"));
        assertEquals(1, account.state);
        assertTrue(awaitWelcome(firstWelcome).contains(uid));
    }

    @Test
    public void deletionWithoutCoolDownSignsOutAtOnce() throws Exception {
        // With a cool-down of 0 days, no confirmation text is shown after Delete.
        swapSettings("AppConfig.DESTROY_USER_DAYS", "0");
        openUserCenter("En");
        click("Delete account");
        view(R.id.cb_agreement).performClick();
        click("Next");
        click("Delete");
        assertEquals(0, awaitResult("OnDeleteAccountNotify").get("R_CODE"));
        assertTrue(finishing());
        assertEquals(2, backend.account(uid).state);
        // Signing out leaves the current user with no login uid.
        assertTrue(TextUtils.isEmpty(UserConfig.getCurrentUser().loginUid));
    }
}
