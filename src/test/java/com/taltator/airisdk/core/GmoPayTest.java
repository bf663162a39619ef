/*
 * Tests GMO payment flows for a Japanese guest. The flows are a method chosen on the select screen
 * and paid through the test backend's page in the web view, the store-slip form, adding a credit
 * card, the birthday step, back-key cancel, repeated extra data, and error screens. Each flow
 * clicks views on the fragment on top, then waits for OnPayNotify and checks its R_CODE and
 * EXTRA_DATA, and often the order the backend recorded. The codes asserted are 200180 for paid,
 * 200340 for cancelled, 200370 for repeated extra data, 200220 for a result with no code, and
 * 200300 for a product not sold.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltator.airisdk.core.config.GMOPayMethod;
import com.taltator.airisdk.core.fragment.BirthdayFragment;
import com.taltator.airisdk.core.fragment.PayCreditCardFragment;
import com.taltator.airisdk.core.fragment.PaySelectFragment;
import com.taltator.airisdk.core.fragment.PayStoreOrderFragment;
import com.taltator.airisdk.core.fragment.TaltatorWebViewFragment;
import com.taltator.airisdk.core.fragment.TipErrorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GmoPayTest extends SdkTestBase {

    /** A Japanese guest; with birthday false the settings do not ask for the birthday step. */
    private String login(boolean birthday) throws Exception {
        // The setting is swapped before login so the pay flow reads it.
        if (!birthday) swapSettings("StoreConfig.APP_BIRTHSET_ENABLED", "0");
        return loginAsGuest("Jp");
    }

    private void pay(GMOPayMethod method, String extraData) {
        // Same product, price 120 and notify URL for every pay in these tests; only the method and
        // extra data vary.
        TaltaTorSDK.pay(game, method, "gem_60", "60 Gems", 120, "http://game.test/notify", extraData);
    }

    /** The GMO page's link followed as the web view would: the redirect it answers. */
    private static String follow(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302's Location can be handed to the web view client,
        // as a real web view would.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** A Japanese guest pays with PayPay, chosen on the channel screen. */
    private void payPayChosen(String extraData) throws Exception {
        login(false);
        pay(GMOPayMethod.PAYPAY, extraData);
        startNext();
        awaitTop(PaySelectFragment.class);
        // ll1 picks PayPay on the select screen (the credit card test uses ll0).
        view(R.id.ll1).performClick();
    }

    private HashMap<String, Object> payInWebView(String act) throws Exception {
        awaitTop(TaltatorWebViewFragment.class);
        WebView webView = (WebView) view(R.id.webView);
        // Appending act=pay or act=cancel chooses the backend's answer. The client must claim the
        // redirect (return true) for the result to reach the game.
        String redirect = follow(shadowOf(webView).getLastLoadedUrl() + "&act=" + act);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        return awaitResult("OnPayNotify");
    }

    @Test
    public void aPartnerChosenOnTheChannelScreenPaysInTheWebView() throws Exception {
        payPayChosen("gmo-1");
        HashMap<String, Object> pay = payInWebView("pay");
        assertEquals(200180, pay.get("R_CODE"));
        assertEquals("gmo-1", pay.get("EXTRA_DATA"));
        String orderId = (String) pay.get("ORDER_ID");
        // The backend records the PayPay pay type and the product ID with a "stub." prefix, and
        // marks the order delivered.
        assertEquals("gmo_ppy_rt", backend.order(orderId).payType);
        assertEquals("stub.gem_60", backend.order(orderId).productId);
        assertTrue(backend.order(orderId).delivered);
    }

    @Test
    public void theConvenienceStoreFormGivesThePaymentSlip() throws Exception {
        login(false);
        // The overload without a pay method opens the store form after startNext; ll_lawson picks
        // a store before the name, katakana and phone fields are filled.
        TaltaTorSDK.pay(game, "gem_60", "60 Gems", 120, "http://game.test/notify", "cvs-1", 3, 0);
        startNext();
        view(R.id.ll_lawson).performClick();
        ((EditText) view(R.id.et_username)).setText("Taro Yamada");
        ((EditText) view(R.id.et_katakana)).setText("ヤマダ タロウ");
        ((EditText) view(R.id.et_phone_number)).setText("0312345678");
        view(R.id.btn_sure).performClick();
        // The slip screen names the chosen store, and its done button ends the pay as paid.
        awaitTop(PayStoreOrderFragment.class);
        assertTrue(((TextView) view(R.id.pay_tv_convenience)).getText().toString().contains(game.getString(R.string.pay_store_lawson)));
        view(R.id.pay_btn_done).performClick();
        HashMap<String, Object> pay = awaitResult("OnPayNotify");
        assertEquals(200180, pay.get("R_CODE"));
        assertEquals("cvs-1", pay.get("EXTRA_DATA"));
        assertEquals("gmo_cvs", backend.order((String) pay.get("ORDER_ID")).payType);
    }

    @Test
    public void aCreditCardIsAddedToTheListAndPaysWithIt() throws Exception {
        String uid = login(false);
        pay(GMOPayMethod.CREDIT_CARD, "cc-1");
        startNext();
        awaitTop(PaySelectFragment.class);
        view(R.id.ll0).performClick();
        awaitTop(PayCreditCardFragment.class);
        view(R.id.pay_tv_no_card);
        ((EditText) view(R.id.pay_et_card_no)).setText("4111 1111 1111 1111");
        ((EditText) view(R.id.pay_et_expire)).setText("1230");
        ((EditText) view(R.id.pay_et_holder)).setText("TARO YAMADA");
        ((EditText) view(R.id.pay_et_security_code)).setText("123");
        view(R.id.pay_btn_add_card).performClick();
        final RadioGroup cards = (RadioGroup) view(R.id.pay_rg_cards);
        await("the card listed", new Condition() {
            @Override
            public boolean holds() {
                return cards.getChildCount() == 1;
            }
        });
        // The listed card shows only its last four digits, so "4111 1111 1111 1111" appears as
        // "************1111".
        assertTrue(((TextView) cards.getChildAt(0)).getText().toString().contains("************1111"));
        assertEquals(1, backend.account(uid).cards.size());
        view(R.id.pay_btn_pay).performClick();
        HashMap<String, Object> pay = payInWebView("pay");
        assertEquals(200180, pay.get("R_CODE"));
        assertEquals("gmo_cc", backend.order((String) pay.get("ORDER_ID")).payType);
    }

    @Test
    public void theBirthdayStepComesBeforePayWhenTheSettingsAskForIt() throws Exception {
        String uid = login(true);
        pay(GMOPayMethod.PAYPAY, "bd-1");
        startNext();
        awaitTop(BirthdayFragment.class);
        view(R.id.tv_birthday).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(2001, 2, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        view(R.id.btn_confirm).performClick();
        // Confirming the birthday queues the select screen as the next activity.
        startNext();
        awaitTop(PaySelectFragment.class);
        assertEquals("20010320", backend.account(uid).birthday);
    }

    @Test
    public void theBackKeyCancelsOnceAndTheSameExtraDataIsNotPaidTwice() throws Exception {
        login(false);
        pay(GMOPayMethod.PAYPAY, "dup-1");
        Activity host = startNext();
        awaitTop(PaySelectFragment.class);
        host.onBackPressed();
        // Two back presses yield one cancel: after settle, results still holds a single callback.
        host.onBackPressed();
        HashMap<String, Object> cancel = awaitResult("OnPayNotify");
        assertEquals(200340, cancel.get("R_CODE"));
        assertEquals("dup-1", cancel.get("EXTRA_DATA"));
        settle();
        assertEquals(1, results.size());
        results.clear();
        // The same extra data is refused with 200370 without opening any screen, so no startNext
        // is needed.
        pay(GMOPayMethod.PAYPAY, "dup-1");
        HashMap<String, Object> repeat = awaitResult("OnPayNotify");
        assertEquals(200370, repeat.get("R_CODE"));
        assertEquals("dup-1", repeat.get("EXTRA_DATA"));
    }

    @Test
    public void theWebViewsCancelRedirectEndsThePayUnpaid() throws Exception {
        payPayChosen("gmo-2");
        HashMap<String, Object> pay = payInWebView("cancel");
        assertEquals(200340, pay.get("R_CODE"));
        assertEquals("gmo-2", pay.get("EXTRA_DATA"));
        String orderId = (String) pay.get("ORDER_ID");
        // On cancel the backend records error code 200154 and leaves the order undelivered.
        assertEquals(200154, backend.order(orderId).errorCode);
        assertFalse(backend.order(orderId).delivered);
    }

    @Test
    public void aResultWithoutACodeEndsThePayOnTheErrorScreen() throws Exception {
        payPayChosen("gmo-4");
        awaitTop(TaltatorWebViewFragment.class);
        WebView webView = (WebView) view(R.id.webView);
        // A result URL with no code is still claimed by the client, but it routes to the error
        // screen, whose OK button reports 200220.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ysgmo://result?orderID=o-1&type=pay"));
        awaitTop(TipErrorFragment.class);
        view(R.id.btn_ok).performClick();
        HashMap<String, Object> pay = awaitResult("OnPayNotify");
        assertEquals(200220, pay.get("R_CODE"));
        assertEquals("gmo-4", pay.get("EXTRA_DATA"));
    }

    @Test
    public void aProductTheBackendDoesNotSellEndsOnTheErrorScreen() throws Exception {
        login(false);
        TaltaTorSDK.pay(game, GMOPayMethod.PAYPAY, "gem_999", "999 Gems", 999, "http://game.test/notify", "gmo-3");
        startNext();
        awaitTop(PaySelectFragment.class);
        view(R.id.ll1).performClick();
        awaitTop(TipErrorFragment.class);
        view(R.id.btn_ok).performClick();
        HashMap<String, Object> pay = awaitResult("OnPayNotify");
        assertEquals(200300, pay.get("R_CODE"));
        // The pay fails before any order exists: the order ID is empty and no /order/create
        // request reached the backend.
        assertEquals("", pay.get("ORDER_ID"));
        assertEquals("gmo-3", pay.get("EXTRA_DATA"));
        assertTrue(backend.requests("/order/create").isEmpty());
    }
}
