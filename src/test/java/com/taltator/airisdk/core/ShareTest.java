/*
 * Drives the SDK's two share paths as a game would. systemShare hands text or an image straight to
 * the system chooser. share opens a popup of channels taken from the backend settings; picking one
 * starts that app's intent through the chooser. Each test inits through the base class, then reads
 * the chooser intent the game activity was asked to start and the OnSystemShareNotify result its
 * callback collected. FileProvider's static cache is emptied first so content URIs are built
 * against this test's own files folder.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.taltator.airisdk.core.plugins.share.ShareImage;
import com.taltator.airisdk.core.plugins.share.ShareUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SdkTestBase {

    private static final String SHARE = "OnSystemShareNotify";

    /** A new process starts with no FileProvider roots; each test has its own files folder. */
    @Before
    public void noFileProviderRoots() throws Exception {
        // sCache is a private static map inside FileProvider. Without clearing it, roots resolved
        // in an earlier test, with that test's files folder, would be reused and the expected
        // content URI could differ.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A real PNG in the game's files, where the FileProvider paths reach. */
    private File picture() throws Exception {
        File file = new File(game.getFilesDir(), "shot.png");
        Files.copy(new File("src/main/res/drawable/icon_twitter.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private Intent sent() {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start. The SDK's intent is expected to be wrapped in ACTION_CHOOSER, with the real
        // share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static PopupWindow popup() {
        // Null if the application shadow never saw a popup in this test; the channel test relies
        // on that to show that no popup opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int icon(LinearLayout bar, int index) {
        // Reads which drawable resource the child ImageView at this index was made from, so
        // channel order is checked by resource id rather than by bitmap. Index 1 is the bar's
        // second child.
        return shadowOf(((ImageView) bar.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void systemShareSendsTheTextOrTheImageThroughTheChooser() throws Exception {
        init("En");
        // Text with a null path selects the text branch: type text/plain, with the text in
        // EXTRA_TEXT.
        TaltaTorSDK.systemShare(game, "Join my guild", null);
        Intent text = sent();
        assertEquals("text/plain", text.getType());
        assertEquals("Join my guild", text.getStringExtra(Intent.EXTRA_TEXT));
        // find does not wait, so the result must already be collected by the time the chooser
        // intent is read.
        assertEquals(0, find(SHARE).get("R_CODE"));

        // find returns the first match, so the text share's result is dropped before the image
        // share.
        results.clear();
        TaltaTorSDK.systemShare(game, "", picture().getPath());
        Intent image = sent();
        assertEquals("image/*", image.getType());
        assertEquals(Uri.parse("content://" + game.getPackageName() + ".fileprovider/files/shot.png"),
                image.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, find(SHARE).get("R_CODE"));
    }

    @Test
    public void systemShareRefusesNothingToShareAndAFileThatIsNoImage() throws Exception {
        init("En");
        TaltaTorSDK.systemShare(game, "", null);
        assertEquals(100600, find(SHARE).get("R_CODE"));

        results.clear();
        // Robolectric's BitmapFactory shadow by default accepts any bytes as an image. Turning
        // that off makes decoding the text file fail, so the SDK sees a file that is no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notImage = new File(game.getFilesDir(), "notes.txt");
        Files.write(notImage.toPath(), "not a picture".getBytes());
        TaltaTorSDK.systemShare(game, "caption", notImage.getPath());
        assertEquals(300100, find(SHARE).get("R_CODE"));
        // A refused share starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void sharePopupOffersTheSettingsChannelsAndCloseCancels() {
        init("En");
        TaltaTorSDK.share(game, new ShareUrl("https://example.com/event"));
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        LinearLayout bar = popup.getContentView().findViewById(R.id.ll_share);
        // The four children and the twitter icon at index 1 follow the channels in the default
        // settings file restored after each test.
        assertEquals(4, bar.getChildCount());
        assertEquals(R.drawable.icon_twitter, icon(bar, 1));

        // Closing without picking a channel hides the popup and reports the cancel code.
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(300103, find(SHARE).get("R_CODE"));
    }

    @Test
    public void shareGoesOnlyToAChannelThatTakesTheContent() throws Exception {
        // Only Instagram stays enabled. Because it is not offered a URL, the URL share finds no
        // channel, reports 300101 and shows no popup.
        swapSettings("AppConfig.SHARE",
                "{\"Facebook\":{\"Enabled\":false},\"Instagram\":{\"Enabled\":true},\"Twitter\":{\"Enabled\":false}}");
        init("En");
        TaltaTorSDK.share(game, new ShareUrl("https://example.com/event"));
        assertEquals(300101, find(SHARE).get("R_CODE"));
        assertNull(popup());

        results.clear();
        // Registering this package name makes Instagram look installed, so the image share lists
        // it at index 1.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(game.getPackageManager()).installPackage(instagram);
        TaltaTorSDK.share(game, new ShareImage(picture().getPath()));
        LinearLayout bar = popup().getContentView().findViewById(R.id.ll_share);
        assertEquals(R.drawable.icon_share_ins, icon(bar, 1));
        // The click sends the image to that package through the chooser, reports success and
        // closes the popup.
        bar.getChildAt(1).performClick();
        Intent image = sent();
        assertEquals("com.instagram.android", image.getPackage());
        assertEquals(Uri.parse("content://" + game.getPackageName() + ".fileprovider/files/shot.png"),
                image.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, find(SHARE).get("R_CODE"));
        assertFalse(popup().isShowing());
    }
}
