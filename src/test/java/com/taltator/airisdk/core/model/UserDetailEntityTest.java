package com.taltator.airisdk.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * saveUser makes the account the current user, with its linked names and a quick-login entry.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailEntityTest {

    @Before
    public void setUp() {
        GameApplication.setApplication(RuntimeEnvironment.getApplication());
    }

    private static UserDetailEntity detail(String json) {
        return GsonUtils.gsonToBean(json, UserDetailEntity.class);
    }

    @Test
    public void guestThenLinkedAccount() {
        UserDetailEntity guest = detail("{\"UserInfo\":{\"ID\":\"g1\",\"UID2\":11,\"Token\":\"gt\",\"Birthday\":\"\"},"
                + "\"Keys\":[{\"Type\":\"device\",\"UserName\":\"Pixel\"}]}");
        guest.saveUser(0, guest.getUserInfo(), guest.getTaltator(), guest.isTestAccount());
        UserConfig user = UserConfig.getCurrentUser();
        assertEquals("g1", user.loginUid);
        assertEquals("11", user.loginUid2);
        assertEquals("gt", user.loginToken);
        assertTrue(user.isGuestUser());
        assertTrue(user.isLoginLocalGuest());
        assertEquals("gt", user.loginGuestToken);
        assertEquals(1, user.getLoginQuick().size());

        UserDetailEntity linked = detail("{\"UserInfo\":{\"ID\":\"u2\",\"UID2\":22,\"Token\":\"t2\",\"Birthday\":\"2000-01-01\"},"
                + "\"Taltator\":{\"ID\":\"p2\",\"Nickname\":\"nick\"},\"IsTestAccount\":true,"
                + "\"Keys\":[{\"Type\":\"taltator\",\"UserName\":\"a@b.c\"},{\"Type\":\"facebook\",\"UserName\":\"fb\"}]}");
        linked.saveUser(4, linked.getUserInfo(), linked.getTaltator(), linked.isTestAccount());
        user = UserConfig.getCurrentUser();
        assertEquals("u2", user.loginUid);
        assertEquals(4, user.loginPlatform);
        assertEquals("a@b.c", user.loginUserName);
        assertEquals("a@b.c", user.taltator_username);
        assertEquals("fb", user.facebook_username);
        assertEquals("", user.twitter_username);
        assertEquals("p2", user.taltatorPassID);
        assertEquals("nick", user.taltatorPassName);
        assertEquals("2000-01-01", user.birth);
        assertTrue(user.isTestAccount);
        assertFalse(user.isLoginLocalGuest());
        assertEquals("g1", user.loginGuestUid);
        assertEquals(2, user.getLoginQuick().size());
        LoginQuickItem item = GsonUtils.gsonToBean(GsonUtils.gsonToString(user.getLoginQuick().get("u2")), LoginQuickItem.class);
        assertEquals("t2", item.getToken());
        assertEquals(4, item.getPlatform());
        assertEquals("a@b.c", item.getUserName());
    }
}
