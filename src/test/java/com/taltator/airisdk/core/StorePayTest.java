/*
 * Tests the SDK's pay flow against the backend server the base class starts, for Google Play and
 * ONE store. On Google Play a pay here ends in an error while its order stays on the backend. The
 * tests then call the pay component's GooglePayHelp.onPurchasesUpdated by reflection, as the
 * billing library would when a purchase updates. ONE store tests prime PurchaseClient with test
 * products and a test store screen, then build the host activity the SDK asks for. The callback's
 * results are cleared between steps so that awaitResult picks up the next result, not an earlier
 * one.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onestore.iap.api.PurchaseClient;
import com.taltator.airisdk.core.fragment.AgreementViewFragment;
import com.taltator.airisdk.core.model.TaltatorLogEventCommonPay;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.plugins.pay.google.GooglePayHelp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StorePayTest extends SdkTestBase {

    @After
    public void noStore() {
        // PurchaseClient is not among the classes setUpGame resets. Its test products and
        // purchases would otherwise carry into the next test.
        PurchaseClient.clearTestProducts();
    }

    /** Pays as a game does; billing is unavailable here, so the pay ends with its order open. */
    private String failedPay(String extraData) {
        // loginAsGuest inits with the "GooglePlay" store, so this pay goes through GooglePayHelp.
        loginAsGuest("En");
        TaltaTorSDK.pay(game, "gem_60", "http://game.test/notify", extraData);
        HashMap<String, Object> pay = awaitResult("OnPayNotify");
        results.clear();
        assertEquals(200240, pay.get("R_CODE"));
        // The failed result still carries the order id, which later steps use to look the order up
        // on the backend and to name it in the purchase.
        return (String) pay.get("ORDER_ID");
    }

    /** What Google's purchase screen answers for a paid (state 0) or pending (state 4) purchase. */
    private static void storeAnswers(String orderId, String productId, String token) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"game\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"obfuscatedAccountId\":\"" + orderId + "\",\"quantity\":1}";
        // Reflection reaches the component's private payHelp field so onPurchasesUpdated can be
        // called with an OK BillingResult and a one-purchase list.
        Field help = PluginManage.loadPayComponent().getClass().getDeclaredField("payHelp");
        help.setAccessible(true);
        ((GooglePayHelp) help.get(PluginManage.loadPayComponent())).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json, "sig-" + token)));
    }

    @Test
    public void payCreatesTheOrderAndAPaidPurchaseOfItReachesTheGame() throws Exception {
        // With Firebase enabled in the settings and started, the paid purchase logs an analytics
        // event that the last assertions read.
        swapSettings("StoreConfig.FIREBASE_ENABLED", "1");
        startFirebase();
        final String orderId = failedPay("extra-1");
        // What the store's product query fills in a pay that reaches the store screen.
        Field records = PluginManage.loadPayComponent().getClass().getDeclaredField("orderCommonPay");
        records.setAccessible(true);
        ((Map<String, TaltatorLogEventCommonPay>) records.get(PluginManage.loadPayComponent())).get(orderId).setOriginal_amount("0.99");
        assertEquals("extra-1", backend.order(orderId).extraData);
        // The billing error reaches the backend separately from the callback, so the test waits
        // for it before the purchase arrives.
        await("order error", new Condition() {
            @Override
            public boolean holds() {
                return backend.order(orderId).errorCode == 200240;
            }
        });

        storeAnswers(orderId, "gem_60", "tok-1");
        // failedPay cleared the results, so this is the purchase's result rather than the failed
        // pay's.
        HashMap<String, Object> paid = awaitResult("OnPayNotify");
        assertEquals(0, paid.get("R_CODE"));
        assertEquals(orderId, paid.get("ORDER_ID"));
        assertEquals("extra-1", paid.get("EXTRA_DATA"));
        assertTrue(backend.order(orderId).delivered);
        assertEquals("tok-1", backend.order(orderId).purchaseToken);
        // The purchase must be the last event logged, with its price taken from the
        // original_amount set above.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(game).getLoggedEvents();
        FirebaseAnalytics.Event purchase = events.get(events.size() - 1);
        assertEquals(Arrays.asList("purchase", "0.99"), Arrays.asList(purchase.name, purchase.params.getString("price")));
    }

    @Test
    public void aPurchaseTheBackendRefusesNeverPays() throws Exception {
        String orderId = failedPay("extra-2");
        // Unlike the first test, the purchase names gem_300 while the order was for gem_60. It
        // gets 200230 and stays unconfirmed, but still carries the order's extra data.
        storeAnswers(orderId, "gem_300", "tok-2");
        HashMap<String, Object> refused = awaitResult("OnPayNotify");
        assertEquals(200230, refused.get("R_CODE"));
        assertEquals(orderId, refused.get("ORDER_ID"));
        assertEquals("extra-2", refused.get("EXTRA_DATA"));
        assertFalse(backend.order(orderId).confirmed);
    }

    /** A Korean guest on ONE store, which sells gem_60, paying for it; returns the uid once the store's host is asked for. */
    private String oneStorePay(String extraData) {
        PurchaseClient.setTestProduct("gem_60", "60 Gems", "₩1,200");
        // Inits directly rather than through init() to choose the OneStore store and the Kr area.
        TaltaTorSDK.init(game, "OneStore", "Kr", "KR-TEST01", "app-key");
        awaitResult("OnInitNotify");
        TaltaTorSDK.login(game);
        startNext();
        view(R.id.btn_guest).performClick();
        view(R.id.btn_accept).performClick();
        // This login shows one more agreement fragment after the login screen's accept, and it
        // must be accepted before OnLoginNotify arrives.
        awaitTop(AgreementViewFragment.class).getView()
                .findViewById(R.id.btn_accept).performClick();
        String uid = (String) awaitResult("OnLoginNotify").get("LOGIN_UID");
        // Settling lets the login's follow-up requests end before the pay starts.
        settle();
        TaltaTorSDK.pay(game, "gem_60", "http://game.test/notify", extraData);
        await("the store screen", new Condition() {
            @Override
            public boolean holds() {
                // peekNextStartedActivity leaves the intent queued, so the caller's startNext can
                // still build the store host from it.
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        return uid;
    }

    @Test
    public void closingTheStoreScreenCancelsThePay() {
        // With the test store screen on, the store host starts a screen for a result, which the
        // test answers itself.
        PurchaseClient.setTestStoreScreen(true);
        oneStorePay("extra-4");
        Activity host = startNext();
        Intent screen = shadowOf(host).getNextStartedActivityForResult().intent;
        // Answering RESULT_CANCELED to that request acts as the player closing the store screen.
        shadowOf(host).receiveResult(screen, Activity.RESULT_CANCELED, null);
        HashMap<String, Object> pay = awaitResult("OnPayNotify");
        assertEquals(200340, pay.get("R_CODE"));
        assertEquals("extra-4", pay.get("EXTRA_DATA"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aPurchaseLeftUnconfirmedIsConfirmedAndConsumedAtTheNextInit() throws Exception {
        final String uid = oneStorePay("extra-3");
        // The tokens are copied and emptied so the calls after the purchase fail. The pay then
        // reports 100220, the order stays unconfirmed and the store keeps one unconsumed purchase.
        HashMap<String, String> tokens = new HashMap<>(backend.account(uid).tokens);
        backend.account(uid).tokens.clear();
        // Building the store host runs the ONE store purchase of gem_60.
        startNext();
        HashMap<String, Object> pay = awaitResult("OnPayNotify");
        assertEquals(100220, pay.get("R_CODE"));
        String orderId = (String) pay.get("ORDER_ID");
        assertFalse(backend.order(orderId).confirmed);
        assertEquals(1, PurchaseClient.getUnconsumedPurchases().size());

        // Restoring the tokens lets the next session's calls reach the account again.
        backend.account(uid).tokens.putAll(tokens);
        results.clear();
        // setUpGame resets the SDK's static state and builds a new game activity, as a new process
        // would. PurchaseClient's unconsumed purchase survives because it is not reset there.
        setUpGame();
        TaltaTorSDK.init(game, "OneStore", "Kr", "KR-TEST01", "app-key");
        // Init alone, with no pay, must find that purchase, deliver its order and consume it.
        await("the purchase consumed", new Condition() {
            @Override
            public boolean holds() {
                return PurchaseClient.getUnconsumedPurchases().isEmpty();
            }
        });
        assertTrue(backend.order(orderId).delivered);
        // The recovery delivers the order without sending the game a pay result.
        assertNull(find("OnPayNotify"));
    }

    @Test
    public void querySkuDetailsAnswersRSkusOfTheIdsOnSale() {
        PurchaseClient.setTestProduct("gem_60", "60 Gems", "₩1,200");
        PurchaseClient.setTestProduct("gem_300", "300 Gems", "₩6,000");
        TaltaTorSDK.init(game, "OneStore", "Kr", "KR-TEST01", "app-key");
        awaitResult("OnInitNotify");
        // gem_999 is not on sale and is left out. gem_300's "₩6,000" becomes CURRENCY KRW and
        // PRICE "6,000".
        TaltaTorSDK.querySkuDetails(game, "[\"gem_300\",\"gem_999\"]");
        HashMap<String, Object> skus = awaitResult("OnQuerySkuDetailsNotify");
        assertEquals(0, skus.get("R_CODE"));
        assertEquals("[{\"ID\":\"gem_300\",\"CURRENCY\":\"KRW\",\"PRICE\":\"6,000\"}]", skus.get("R_SKUS"));
    }

    @Test
    public void querySkuDetailsFailsWithItsCode() {
        init("En");
        // A bare id instead of a JSON array gets 100600. The proper array on Google Play, where
        // billing is unavailable, gets 200240 and no R_SKUS.
        TaltaTorSDK.querySkuDetails(game, "gem_60");
        assertEquals(100600, awaitResult("OnQuerySkuDetailsNotify").get("R_CODE"));
        results.clear();
        TaltaTorSDK.querySkuDetails(game, "[\"gem_60\"]");
        HashMap<String, Object> unavailable = awaitResult("OnQuerySkuDetailsNotify");
        assertEquals(200240, unavailable.get("R_CODE"));
        assertNull(unavailable.get("R_SKUS"));
    }
}
