/*
 * Robolectric tests that drive the SDK's web-view and agreement screens through TaltaTorSDK calls
 * on game, then inspect the fragment awaitTop returns. The small helpers below find views inside
 * that fragment, and Robolectric's WebView shadow reports which URL was loaded. page() builds full
 * local URLs, so the loaded-URL assertions compare exact strings. Back and close clicks are
 * checked against the host activity's isFinishing() to show when the last screen has been left.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.fragment.AgreementViewFragment;
import com.taltator.airisdk.core.fragment.TaltatorWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends SdkTestBase {

    private String page(String name) {
        return "http://127.0.0.1:" + backend.port() + "/help/" + name;
    }

    /**
     * Looks the id up inside the fragment's root view, so it only works once the fragment's view
     * exists; before that, getView() returns null.
     */
    private static View in(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) in(fragment, id)).getText().toString();
    }

    private static WebView webView(Fragment fragment) {
        return (WebView) in(fragment, R.id.webView);
    }

    @Test
    public void showWebViewLoadsTheUrlUnderItsTitleAndBackStepsThenLeaves() {
        init("En");
        TaltaTorSDK.showWebView(game, page("news"), "Game news");
        Activity host = startNext();
        Fragment web = awaitTop(TaltatorWebViewFragment.class);
        assertEquals(page("news"), shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals("Game news", text(web, R.id.tv_title));

        // Two history entries are pushed by hand. The first back click must step the web view back
        // to news, seen through getOriginalUrl, and leave the host open. The second click, with
        // nothing left to go back to, must finish the host.
        shadowOf(webView(web)).pushEntryToHistory(page("news"));
        shadowOf(webView(web)).pushEntryToHistory(page("news/2"));
        in(web, R.id.iv_back).performClick();
        assertEquals(page("news"), webView(web).getOriginalUrl());
        assertFalse(host.isFinishing());
        in(web, R.id.iv_back).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void showAgreementOpensEachNamedAgreementWithItsText() {
        init("En");
        TaltaTorSDK.showAgreement(game, new String[]{"user_agreement", "privacy_agreement"});
        Activity host = startNext();
        // The array names user then privacy, yet privacy is expected on top first and terms only
        // after it is closed, so the last name in the array is shown first.
        final Fragment privacy = awaitTop(AgreementViewFragment.class);
        // The content text is polled through await until it holds the privacy text, while the
        // title below is asserted at once.
        await("the privacy text", new Condition() {
            @Override
            public boolean holds() {
                return text(privacy, R.id.tv_content).contains("This policy explains which data");
            }
        });
        assertEquals("Privacy Policy", text(privacy, R.id.tv_title));
        // Agreements opened this way must show no ll_btn button row.
        assertEquals(View.GONE, in(privacy, R.id.ll_btn).getVisibility());

        in(privacy, R.id.iv_close).performClick();
        final Fragment terms = awaitTop(AgreementViewFragment.class);
        assertEquals("Terms of Service", text(terms, R.id.tv_title));
        assertTrue(text(terms, R.id.tv_content).contains("These terms govern"));
        in(terms, R.id.iv_close).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void agreementUrlOpensTheWebViewWhoseCloseReturnsToTheScreenBelow() {
        init("En");
        // The array mixes an agreement name, a URL and an unknown name. The URL is expected on top
        // in the web-view fragment, and only two fragments are expected in all, so the unknown
        // name adds no screen.
        TaltaTorSDK.showAgreement(game, new String[]{"refund_agreement", page("terms"), "no_such_agreement"});
        Activity host = startNext();
        Fragment web = awaitTop(TaltatorWebViewFragment.class);
        assertEquals(page("terms"), shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals(2, host.getFragmentManager().getFragments().size());

        // Closing the web view must reveal the refund agreement and keep the host open.
        in(web, R.id.iv_close).performClick();
        assertEquals("Refund Policy", text(awaitTop(AgreementViewFragment.class), R.id.tv_title));
        assertFalse(host.isFinishing());
    }

    @Test
    public void aiHelpOpensTheHelpPageInTheWebView() {
        init("En");
        TaltaTorSDK.showAiHelp(game);
        startNext();
        Fragment web = awaitTop(TaltatorWebViewFragment.class);
        // The expected URL comes from the current asset config's help page, and the title from the
        // contact_customer_service string.
        assertEquals(SdkConfig.getCurrentAssetConfig().getGooglePlay().getHelp_Page_Url(), shadowOf(webView(web)).getLastLoadedUrl());
        assertEquals(game.getString(R.string.contact_customer_service), text(web, R.id.tv_title));
    }

    @Test
    public void aiHelpOpensTheBrowserUnlessTheSettingsAskForTheWebView() throws Exception {
        // With DisplayType "Browser", showAiHelp must start exactly one ACTION_VIEW intent on the
        // help URL. The second getNextStartedActivity being null shows no other activity was
        // launched.
        swapSettings("StoreConfig.AI_HELP", "{\"Enable\":1,\"Mode\":\"web\",\"DisplayType\":\"Browser\"}");
        init("En");
        TaltaTorSDK.showAiHelp(game);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SdkConfig.getCurrentAssetConfig().getGooglePlay().getHelp_Page_Url(), browser.getDataString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
