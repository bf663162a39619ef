/*
 * Drives the TaltaTor plug-in classes through the aggregator's interfaces against a local test
 * backend and records every host callback in got as "prefix:value". setUpHost resets the
 * singletons and runs YSMixSDK.init before each test, because plug-ins read that state when they
 * are built. initPlugin and login build on it, and most assertions wait with awaitGot instead of
 * reading at once, because answers arrive later.
 */
package com.garnolia.taltator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.SdkTestBase;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixProductDetails;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.sdk.utils.ChannelStore;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The plug-in as the aggregator's host joins it (see example/): results read from the host's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class TaltaTorPluginTest extends SdkTestBase {

    /**
     * Callback log in arrival order, e.g. "pay:mix-1"; awaitGot and count find entries by prefix.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Set by initPlugin or login; building it starts plug-in init, which ends in the "init:"
     * entry.
     */
    private TaltaTorUser user;

    @Before
    public void setUpHost() throws Exception {
        // Clears the plug-in's singleton so each test builds and initialises a fresh one instead
        // of keeping the last test's state.
        setStatic(TaltaTorSDKImpl.class, "sdk", null);
        // Fresh aggregator singletons, so getInstance below builds new ones to configure.
        for (Class<?> cls : new Class<?>[]{YSMixSDK.class, YSMixConfig.class, YSMixAnalytics.class}) {
            setStatic(cls, "instance", null);
        }
        YSMixConfig config = YSMixConfig.getInstance();
        config.appId = "app-1";
        config.appSecret = "secret-1";
        // Sends aggregator requests to the test backend under /mix/, the path the install check at
        // the end waits for.
        config.baseUrl = "http://127.0.0.1:" + backend.port() + "/mix/";
        config.channelId = 7;
        // Must run before any plug-in is built; the callbacks record init results and the
        // plug-in's relogin and area requests.
        YSMixSDK.getInstance().init(game, "En", "EN-TEST01", "app-key", new YSMixCallback2<String>() {
            @Override
            public void onSuccess(String environment) {
                got.add("init:" + environment);
            }

            @Override
            public void onFailure(String msg) {
                got.add("initFailed:" + msg);
            }
        }, new YSMixPluginCallback() {
            @Override
            public void reLoginCallBack() {
                got.add("relogin");
            }

            @Override
            public void changeAreaServer() {
                got.add("area");
            }
        });
    }

    @Test
    public void initFromTheBeforeInitAreaReachesTheInitCallbackWithTheEnvironment() {
        YSMixAreaServer area = new TaltaTorBeforeInit().getAreaServer(game);
        assertEquals("En", area.getCurrentServer());
        assertEquals(Arrays.asList("En", "Kr", "Jp"), area.getServerList());
        // Building the user plug-in is enough to start init; the environment JSON carries the
        // appId, baseUrl and channelId set in setUpHost.
        user = new TaltaTorUser(game);
        assertEquals("{\"appId\":\"app-1\",\"baseUrl\":\"http://127.0.0.1:" + backend.port() + "/mix/\",\"channelId\":7}", awaitGot("init:"));
    }

    @Test
    public void loginSuccessAndAnExpiredSessionReachTheLoginCallback() throws Exception {
        String uid = login();
        JSONObject login = new JSONObject(awaitGot("login:"));
        assertEquals(uid, login.getString("channelUserId"));
        // The token must be the one the backend stored for this account's device id.
        assertEquals(backend.account(uid).tokens.get(backend.account(uid).deviceId), login.getString("channelToken"));
        HashMap<String, String> info = new HashMap<>();
        info.put("channelUserId", uid);
        info.put("channelToken", login.getString("channelToken"));
        // The info arrives as a map's toString, so the expected text comes from a HashMap with the
        // same two entries.
        user.getLoginInfo(record("info:"));
        assertEquals(info.toString(), awaitGot("info:"));

        // Clearing the backend's tokens ends the session, so the next login fails with the message
        // for code 100220.
        backend.account(uid).tokens.clear();
        user.login(loginCallback());
        String failed = awaitGot("loginFailed:");
        assertEquals(TaltaTorSDK.queryErrorMsg(game, 100220), failed);
        // Guards against the message lookup returning an empty string, which would also make the
        // equality above pass.
        assertNotEquals("", failed);
    }

    @Test
    public void payResultsReachThePayCallbackWithTheOrderNumber() throws Exception {
        initPlugin(); // no login: the stand-in refuses the order
        // Without a login the order is refused, with the same 100220 message as an expired
        // session.
        TaltaTorPay pay = new TaltaTorPay(game);
        pay.pay(new YSMixPayParams("mix-1", "gem_60", new JSONObject().put("productId", "gem_60").put("payNotifyUrl", "http://game/notify")), new YSMixPayCallback() {
            @Override
            public void paySuccess(String orderNo) {
                got.add("pay:" + orderNo);
            }

            @Override
            public void payError(String msg) {
                got.add("payError:" + msg);
            }
        });
        assertEquals(TaltaTorSDK.queryErrorMsg(game, 100220), awaitGot("payError:"));
        // Pay results also arrive as SDK callbacks, and both codes count as success: with extra
        // data "mix-1" that is reported, and with empty extra data the order id "T-2" is reported.
        SdkCallBackManager.getCallBack().onCallBack(payResult(0, "T-1", "mix-1"));
        SdkCallBackManager.getCallBack().onCallBack(payResult(200180, "T-2", ""));
        // The last two entries are checked, which skips the earlier payError entry.
        assertEquals(Arrays.asList("pay:mix-1", "pay:T-2"), got.subList(got.size() - 2, got.size()));
    }

    @Test
    public void productQueryMapsSkusToProductDetails() {
        initPlugin();
        new TaltaTorPay(game).queryProductsDetails(Arrays.asList("gem_60", "gem_300"), new YSMixProductListQueryCallback() {
            @Override
            public void productQuerySuccess(boolean success, List<YSMixProductDetails> products) {
                StringBuilder text = new StringBuilder("products:" + success);
                for (YSMixProductDetails p : products) {
                    text.append(' ').append(p.getProductId()).append('=').append(p.getCurrency()).append('/').append(p.getPrice());
                }
                got.add(text.toString());
            }

            @Override
            public void productQueryFailure(String msg) {
                got.add("productsFailed:" + msg);
            }
        });
        // Before any SKU result arrives the query fails; only a non-empty message is required.
        assertNotEquals("", awaitGot("productsFailed:"));
        HashMap<String, Object> skus = ToUnityResult.buildQuerySkuDetailsResult();
        // One JSON text of ID, CURRENCY and PRICE per SKU; each mapped price joins currency and
        // price, e.g. JPY with 120 becomes "JPY 120".
        skus.put("R_SKUS", "[{\"ID\":\"gem_60\",\"CURRENCY\":\"JPY\",\"PRICE\":\"120\"},{\"ID\":\"gem_300\",\"CURRENCY\":\"USD\",\"PRICE\":\"4.99\"}]");
        SdkCallBackManager.getCallBack().onCallBack(skus);
        assertEquals("true gem_60=JPY/JPY 120 gem_300=USD/USD 4.99", awaitGot("products:"));
    }

    @Test
    public void logoutCompletesThePendingCallbackOnceThenLaterLogoutsAskForALogin() {
        login();
        user.logout(new YSMixNormalCallback() {
            @Override
            public void onSuccess(String result) {
                got.add("logout:" + result);
            }
        });
        // The logout confirm dialog opens; btn_right confirms it and completes the pending
        // callback.
        startNext();
        view(R.id.btn_right).performClick();
        awaitGot("logout:");
        // After logout, switching account from the user center and confirming asks the host to log
        // in again through reLoginCallBack.
        user.goUserCenter(game, null);
        startNext();
        view(R.id.btn_switch_account).performClick();
        view(R.id.btn_right).performClick();
        awaitGot("relogin");
        // The spent logout callback must not fire a second time.
        assertEquals(1, count("logout:"));
    }

    @Test
    public void textCheckMapsLegalityOntoResultCodes() {
        initPlugin();
        user.checkText("hello there", textCallback());
        assertEquals("0", awaitGot("text:"));
        // Waiting on the count, since awaitGot("text:") would return the first check's entry
        // again.
        user.checkText("you CHEATER", textCallback());
        await("second check", new Condition() {
            @Override
            public boolean holds() {
                return count("text:") == 2;
            }
        });
        assertEquals("text:2", got.get(got.size() - 1));
    }

    @Test
    public void pushMessagesReachTheRegisteredCallback() {
        // The receiver is registered before init, so it must still be in place after initPlugin.
        new TaltaTorPush(game).registerPushMessageCallback(new YSMixPushMessageCallback() {
            @Override
            public void onReceiveMessageData(String title, String data) {
                got.add("push:" + title + "|" + data);
            }
        });
        initPlugin();
        // A push tap arrives as a new intent through the activity callback the plug-in set during
        // init; the recorded title is empty, so the entry starts with "|".
        YSMixSDK.getInstance().getActivityCallback().onNewIntent(new Intent().putExtra("NotificationID", "42").putExtra("Extra", "{\"gift\":1}"));
        assertEquals("|{\"gift\":1}", awaitGot("push:"));
    }

    @Test
    public void customerServiceAndUserCenterGetTheGameData() {
        login();
        // The number level 30 in customData must reach the user center as the text "30".
        YSMixUserGameData data = new YSMixUserGameData(2, "s-1", "r-9", "Hero", new ArrayList<>(Arrays.asList("vip")), "{\"level\":30,\"guild\":\"A\"}");
        new TaltaTorCustomerService(game).startService(data);
        startNext();
        assertEquals("http://127.0.0.1:" + backend.port() + "/help/en/googleplay", topFragment().getArguments().getString("WEBVIEW_URL"));
        // Closes the opened screen before the next call opens another.
        MyActivityManager.getInstance().getCurrentActivity().finish();

        user.goUserCenter(game, data);
        startNext();
        Bundle args = topFragment().getArguments();
        Map<String, String> custom = new HashMap<>();
        custom.put("level", "30");
        custom.put("guild", "A");
        // Each role field arrives as a fragment argument: tags as a string list, customData as a
        // map of text values.
        assertEquals(Arrays.asList("s-1", "r-9", "Hero", Arrays.asList("vip"), custom),
                Arrays.asList(args.getString("serverId"), args.getString("roleUid"), args.getString("roleName"), args.getStringArrayList("tags"), args.getSerializable("customField")));
        MyActivityManager.getInstance().getCurrentActivity().finish();

        // Null tags and customData must not stop either screen; the user center then gets an empty
        // map.
        YSMixUserGameData noCustomData = new YSMixUserGameData(2, "s-1", "r-9", "Hero", null, null);
        new TaltaTorCustomerService(game).startService(noCustomData);
        startNext();
        MyActivityManager.getInstance().getCurrentActivity().finish();
        user.goUserCenter(game, noCustomData);
        startNext();
        assertEquals(new HashMap<String, String>(), topFragment().getArguments().getSerializable("customField"));
    }

    @Test
    public void submittedEventsReachTheAnalyticsBackEndWithEachValueAsText() throws Exception {
        // Firebase is enabled and started before init, so the analytics plug-in logs to it.
        swapSettings("StoreConfig.FIREBASE_ENABLED", "1");
        startFirebase();
        initPlugin();
        Map<String, Object> properties = new HashMap<>();
        properties.put("stage", 3);
        // A null value must arrive as the text "null" and the number 3 as "3".
        properties.put("guild", null);
        new TaltaTorAnalytics(game).submitEvent(1, "level_up", properties);
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(game).getLoggedEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals(Arrays.asList("level_up", "3", "null"), Arrays.asList(event.name, event.params.getString("stage"), event.params.getString("guild")));
    }

    @Test
    public void clientHeaderIsRebuiltOnlyByItsRulesAndSigned() throws Exception {
        // Resets the cached header and its inputs by reflection, so the header is built from no
        // channel info and no distinct id.
        setStatic(YSMixFunctions.class, "info", null);
        setStatic(YSMixFunctions.class, "channelInfo", "");
        setStatic(YSMixFunctions.class, "distinctId", "");
        setStatic(YSMixFunctions.class, "isNeedChangeForChannel", true);
        setStatic(YSMixFunctions.class, "isGAIDChange", false);
        String header = YSMixFunctions.getClientInfo(false);
        // Without channel info subId reads 100, and distinctId is empty.
        assertTrue(header, header.startsWith("appVersion=android-") && header.contains(";subId=100;") && header.contains(";distinctId=;"));

        // A plug-in without a distinctId entry leaves the cached header unchanged.
        YSMixAnalytics.getInstance().setPlugin(new TaltaTorAnalytics(game));
        YSMixFunctions.getShuShuDistinctId();
        assertEquals(header, YSMixFunctions.getClientInfo(false));
        // One that reports "d-1" makes the next header carry it.
        YSMixAnalytics.getInstance().setPlugin(analyticsWithDistinctId("d-1"));
        YSMixFunctions.getShuShuDistinctId();
        assertTrue(YSMixFunctions.getClientInfo(false).contains(";distinctId=d-1;"));

        // Stored channel info is taken in once by queryChannelInfo; the later ch-6 shows only
        // after getClientInfo(true) rebuilds the header.
        ChannelStore.saveChannelInfo("ch-5");
        YSMixFunctions.queryChannelInfo(game);
        assertTrue(YSMixFunctions.getClientInfo(false).contains(";subId=ch-5;"));
        ChannelStore.saveChannelInfo("ch-6");
        YSMixFunctions.queryChannelInfo(game);
        assertTrue(YSMixFunctions.getClientInfo(false).contains(";subId=ch-5;"));
        header = YSMixFunctions.getClientInfo(true);
        assertTrue(header.contains(";subId=ch-6;"));

        // The sign is the MD5 of header, appId and appSecret joined, as 32 lowercase hex digits;
        // %032x keeps the leading zeros a BigInteger drops.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((header + "app-1" + "secret-1").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), YSMixFunctions.getHeadInfoSign(header));
        // The bind runs asynchronously, so the test polls until the backend records alias-1 bound
        // to uid-1.
        YSMixRequestUtils.pushBind("alias-1", "uid-1");
        await("the signed bind", new Condition() {
            @Override
            public boolean holds() {
                return "uid-1".equals(backend.mixUid("alias-1"));
            }
        });

        // The install must still be reported without an advertising id; the test waits for a
        // request on /mix/install/first.
        YSMixFunctions.firstInstall(game); // no advertising id on this device
        await("the install report", new Condition() {
            @Override
            public boolean holds() {
                return !backend.requests("/mix/install/first").isEmpty();
            }
        });
    }

    /**
     * Builds the user plug-in, which starts init, waits for the init result, then lets queued work
     * run.
     */
    private void initPlugin() {
        user = new TaltaTorUser(game);
        awaitGot("init:");
        settle();
    }

    /** Inits through the plug-in and logs in as a new guest from the login screen; returns the uid. */
    private String login() {
        initPlugin();
        // Opens the login screen, chooses guest and accepts the dialog that follows.
        user.login(loginCallback());
        startNext();
        view(R.id.btn_guest).performClick();
        view(R.id.btn_accept).performClick();
        try {
            String uid = new JSONObject(awaitGot("login:")).getString("channelUserId");
            // Lets work queued after the login callback run before the caller goes on.
            settle();
            return uid;
        } catch (Exception e) {
            // Turns a JSON error into a test failure, so the helper needs no throws clause.
            throw new AssertionError(e);
        }
    }

    private YSMixUserPluginCallback loginCallback() {
        return new YSMixUserPluginCallback() {
            @Override
            public void loginSuccess(String result, Object extra) {
                got.add("login:" + result);
            }

            @Override
            public void loginFailed(String msg) {
                got.add("loginFailed:" + msg);
            }
        };
    }

    private YSMixCallback2<YSMixCheckTextResult.CheckTextResult> textCallback() {
        return new YSMixCallback2<YSMixCheckTextResult.CheckTextResult>() {
            @Override
            public void onSuccess(YSMixCheckTextResult.CheckTextResult result) {
                got.add("text:" + result.getResult());
            }

            @Override
            public void onFailure(String msg) {
                got.add("textFailed:" + msg);
            }
        };
    }

    /**
     * Records raw YSMixCallback2 results; failures use the same prefix plus "failed", so awaitGot
     * returns those too.
     */
    private YSMixCallback2 record(final String prefix) {
        return new YSMixCallback2<Object>() {
            @Override
            public void onSuccess(Object result) {
                got.add(prefix + result);
            }

            @Override
            public void onFailure(String msg) {
                got.add(prefix + "failed " + msg);
            }
        };
    }

    /**
     * Starts from the SDK's pay result template and sets the code, order id and extra data that
     * decide what the pay callback reports.
     */
    private static HashMap<String, Object> payResult(int code, String orderId, String extraData) {
        HashMap<String, Object> result = ToUnityResult.buildPayResult();
        result.put("R_CODE", code);
        result.put("ORDER_ID", orderId);
        result.put("EXTRA_DATA", extraData);
        return result;
    }

    /** Another analytics plug-in of the host, one that reports a distinct id. */
    private static YSMixIAnalytics analyticsWithDistinctId(final String id) {
        // The real analytics plug-in, built with a null context, with only getPresetProperties
        // changed.
        return new TaltaTorAnalytics(null) {
            @Override
            public Map<String, Object> getPresetProperties() {
                Map<String, Object> properties = new HashMap<>();
                properties.put("distinctId", id);
                return properties;
            }
        };
    }

    /** What the first callback entry with this prefix got (the rest of the entry), waiting for it. */
    private String awaitGot(final String prefix) {
        // One-element array, so the anonymous Condition can hand the found value out.
        final String[] found = new String[1];
        await(prefix, new Condition() {
            @Override
            public boolean holds() {
                // The first matching entry wins, so repeated prefixes need count instead.
                for (String entry : got) {
                    if (entry.startsWith(prefix)) {
                        found[0] = entry.substring(prefix.length());
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private int count(String prefix) {
        int n = 0;
        for (String entry : got) {
            if (entry.startsWith(prefix)) n++;
        }
        return n;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField and setAccessible reach the private static fields, and a null target
        // sets the static value.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
