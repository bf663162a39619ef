/*
 * Robolectric tests of how UserConfig stores the current user, the guest and the quick-login list.
 * Each test edits public fields on the object getCurrentUser() returns, calls save() or a remove
 * method, then checks a fresh getCurrentUser() result. saveGuest is the shared setup for a
 * signed-in guest.
 */
package com.taltator.airisdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltator.airisdk.core.model.LoginQuickItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * UserConfig keeps the current and the guest user and the quick-login list in storage:
 * getCurrentUser() reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    @Before
    public void setUp() {
        GameApplication.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Makes the current user the guest as well: the same uid and token go in the login and guest
     * fields, with platform 0. The tests expect isLoginLocalGuest() to be true for this state.
     */
    private static UserConfig saveGuest(String uid, String token) {
        UserConfig user = UserConfig.getCurrentUser();
        user.loginUid = uid;
        user.loginToken = token;
        user.loginPlatform = 0;
        user.loginGuestUid = uid;
        user.loginGuestToken = token;
        user.save();
        return user;
    }

    @Test
    public void savedUserIsReadBack() {
        assertNull(UserConfig.getCurrentUser().loginUid);

        UserConfig user = UserConfig.getCurrentUser();
        user.loginUid = "u1";
        user.loginUid2 = "1001";
        user.loginToken = "t1";
        // Platform 4 with an email username must read back as not a guest.
        user.loginPlatform = 4;
        user.taltator_username = "a@b.c";
        user.save();

        UserConfig read = UserConfig.getCurrentUser();
        assertEquals("u1", read.loginUid);
        assertEquals("1001", read.loginUid2);
        assertEquals("t1", read.loginToken);
        assertEquals(4, read.getLoginPlatform());
        assertEquals("a@b.c", read.taltator_username);
        assertFalse(read.isGuestUser());
    }

    @Test
    public void removingTheCurrentUserKeepsTheGuest() {
        saveGuest("g1", "gt1");
        assertTrue(UserConfig.getCurrentUser().isLoginLocalGuest());

        // removeCurrentUser clears the login uid and token but keeps the guest pair. So
        // isLoginLocalGuest() becomes false, while isLoginLocalGuest("g1") is still true.
        UserConfig.getCurrentUser().removeCurrentUser();
        UserConfig read = UserConfig.getCurrentUser();
        assertNull(read.loginUid);
        assertNull(read.loginToken);
        assertEquals("g1", read.loginGuestUid);
        assertEquals("gt1", read.loginGuestToken);
        assertFalse(read.isLoginLocalGuest());
        assertTrue(read.isLoginLocalGuest("g1"));
    }

    @Test
    public void removingGuestAndCurrentUserLeavesNoUser() {
        saveGuest("g1", "gt1");
        UserConfig.getCurrentUser().removeGuestAndCurrentUser();
        UserConfig read = UserConfig.getCurrentUser();
        assertNull(read.loginUid);
        assertNull(read.loginGuestUid);
        assertNull(read.loginGuestToken);
    }

    @Test
    public void removingTheGuestKeepsTheCurrentUser() {
        saveGuest("g1", "gt1");
        UserConfig.getCurrentUser().removeGuestUser();
        UserConfig read = UserConfig.getCurrentUser();
        assertEquals("g1", read.loginUid);
        // After removeGuestUser the guest uid reads back as an empty string, not null as after
        // removeGuestAndCurrentUser.
        assertEquals("", read.loginGuestUid);
        assertFalse(read.isLoginLocalGuest());
    }

    @Test
    public void quickLoginListIsKeptAndEdited() {
        UserConfig user = saveGuest("g1", "gt1");
        // No list stored yet: nothing is added.
        user.addLoginQuickItem("g1", new LoginQuickItem("g1", "gt1", 0, ""));
        assertNull(UserConfig.getCurrentUser().getLoginQuick());

        // Storing "{}" gives the list a starting map, so the adds now persist without another
        // save.
        user.loginQuick = "{}";
        user.save();
        user.addLoginQuickItem("g1", new LoginQuickItem("g1", "gt1", 0, ""));
        user.addLoginQuickItem("u2", new LoginQuickItem("u2", "t2", 4, "a@b.c"));
        // Keys are compared as an ordered list, so the stored map must come back in insertion
        // order: g1, then u2.
        assertEquals(Arrays.asList("g1", "u2"), new ArrayList<Object>(UserConfig.getCurrentUser().getLoginQuick().keySet()));

        UserConfig.getCurrentUser().removeLoginQuickItem("g1");
        assertEquals(Arrays.asList("u2"), new ArrayList<Object>(UserConfig.getCurrentUser().getLoginQuick().keySet()));
    }
}
