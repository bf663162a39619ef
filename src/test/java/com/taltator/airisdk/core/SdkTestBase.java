package com.taltator.airisdk.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.ComponentDiscoveryService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.net.NetClientManage;
import com.taltator.airisdk.core.utils.ThreadUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.BackendServer;

/**
 * Runs the SDK the way a game does: a plain game activity, the game's callback collecting every
 * result, the backend stand-in on loopback. Activities the SDK starts are built from the intents
 * it sends (Robolectric does not start them by itself).
 */
public abstract class SdkTestBase {

    protected static BackendServer backend;
    protected static final File SETTINGS = new File("stubs/backend/settings.json");

    protected final List<HashMap<String, Object>> results = new ArrayList<>();
    protected Activity game;

    public interface Condition {
        boolean holds();
    }

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** What a new game process starts without: the SDK's static state of an earlier test. */
    private static final Class<?>[] PROCESS_STATE = {
            TaltaTorSDK.class, com.taltator.airisdk.core.config.GameApplication.class,
            com.taltator.airisdk.core.config.SdkConfig.class,
            com.taltator.airisdk.core.config.SdkData.class, com.taltator.airisdk.core.utils.TipUtil.class,
            com.taltator.airisdk.core.fragment.FragmentOperateManager.class,
            com.taltator.airisdk.core.fragment.LoginActivity.class,
            com.taltator.airisdk.core.plugins.PluginManage.class,
            com.taltator.airisdk.core.plugins.core.CoreComponent.class,
            com.taltator.airisdk.core.plugins.pay.gmo.PayGmoComponent.class,
            com.taltator.airisdk.core.plugins.net.NetCheckComponent.class,
            com.taltator.airisdk.core.plugins.log.LogUploadComponent.class,
            com.taltator.airisdk.plugins.pay.PayComponent.class,
            com.taltator.airisdk.plugins.pay.db.DbService.class,
    };

    @Before
    public void setUpGame() throws Exception {
        settle();
        for (Class<?> cls : PROCESS_STATE) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TaltaTorSDK.setCallBack(new TaltaTorSDK.SdkCallBack() {
            @Override
            public void onCallBack(HashMap<String, Object> result) {
                results.add(result);
            }
        });
    }

    /** Lets what the SDK still does (HTTP calls, pool tasks, main-looper messages) end in this test. */
    @After
    public void settleAndRestoreSettings() {
        settle();
        FirebaseApp.clearInstancesForTest();
        backend.useSettings(SETTINGS);
    }

    /** The game's Firebase start, with the component entries its merged manifest would hold. */
    protected void startFirebase() {
        ServiceInfo discovery = new ServiceInfo();
        discovery.packageName = game.getPackageName();
        discovery.name = ComponentDiscoveryService.class.getName();
        discovery.applicationInfo = game.getApplicationInfo();
        discovery.metaData = new Bundle();
        for (String registrar : new String[]{"FirebaseCommonKtxRegistrar", "ktx.FirebaseCommonLegacyRegistrar",
                "datatransport.TransportRegistrar", "installations.FirebaseInstallationsRegistrar",
                "messaging.FirebaseMessagingRegistrar"}) {
            discovery.metaData.putString("com.google.firebase.components:com.google.firebase." + registrar,
                    "com.google.firebase.components.ComponentRegistrar");
        }
        shadowOf(game.getPackageManager()).addOrUpdateService(discovery);
        FirebaseApp.initializeApp(game, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setApiKey("test-api-key").setProjectId("test-project").build());
    }

    /** Waits until no HTTP call runs or waits and the SDK's pool and the main looper are idle, twice in a row. */
    protected static void settle() {
        final Dispatcher calls;
        try {
            Field client = NetClientManage.class.getDeclaredField("client");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(NetClientManage.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        final int[] quiet = new int[1];
        await("the SDK to settle", new Condition() {
            @Override
            public boolean holds() {
                boolean idle = calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()
                        && ((ThreadPoolExecutor) ThreadUtils.getCachedThreadPool()).getActiveCount() == 0;
                quiet[0] = idle ? quiet[0] + 1 : 0;
                return quiet[0] > 1;
            }
        });
    }

    /** Serves the stand-in's settings with each existing "Block.KEY" set to the JSON after it, for this test. */
    protected static void swapSettings(String... edits) throws IOException {
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(SETTINGS.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (int i = 0; i < edits.length; i += 2) {
            String[] at = edits[i].split("\\.");
            assertTrue(edits[i], settings.getAsJsonObject(at[0]).has(at[1]));
            settings.getAsJsonObject(at[0]).add(at[1], JsonParser.parseString(edits[i + 1]));
        }
        File file = File.createTempFile("settings", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        backend.useSettings(file);
    }

    /** Inits the SDK in this area ("En", "Kr", "Jp") as a game does and waits for success. */
    protected void init(String area) {
        TaltaTorSDK.init(game, "GooglePlay", area, area.toUpperCase() + "-TEST01", "app-key");
        HashMap<String, Object> init = awaitResult("OnInitNotify");
        if (!Integer.valueOf(0).equals(init.get("R_CODE"))) fail("init failed: " + init);
        settle();
        results.clear();
    }

    /** Inits, logs in as a new guest from the login screen (accepting the agreements) and
     * returns the uid once the welcome banner's request is answered; the results are cleared afterwards. */
    protected String loginAsGuest(String area) {
        init(area);
        TaltaTorSDK.login(game);
        startNext();
        view(R.id.btn_guest).performClick();
        view(R.id.btn_accept).performClick();
        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        if (!Integer.valueOf(0).equals(login.get("R_CODE"))) fail("login failed: " + login);
        settle();
        results.clear();
        return (String) login.get("LOGIN_UID");
    }

    /** Runs the main looper until the condition holds (the SDK's answers arrive on it). */
    protected static void await(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first result with this METHOD, waiting for it. */
    protected HashMap<String, Object> awaitResult(final String method) {
        await(method, new Condition() {
            @Override
            public boolean holds() {
                return find(method) != null;
            }
        });
        return find(method);
    }

    protected HashMap<String, Object> find(String method) {
        for (HashMap<String, Object> result : new ArrayList<>(results)) {
            if (method.equals(result.get("METHOD"))) return result;
        }
        return null;
    }

    /** Builds the activity the SDK asked for last, waiting for the request. */
    protected Activity startNext() {
        final Intent[] intent = new Intent[1];
        await("an activity start", new Condition() {
            @Override
            public boolean holds() {
                Activity current = MyActivityManager.getInstance().getCurrentActivity();
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent[0] == null && current != null) intent[0] = shadowOf(current).getNextStartedActivity();
                if (intent[0] == null) intent[0] = shadowOf(game).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view with this id in the SDK screen in front or its dialogs (the last one found), waiting for it. */
    protected static View view(final int id) {
        final View[] found = new View[1];
        await("view " + id, new Condition() {
            @Override
            public boolean holds() {
                found[0] = null;
                for (View v : shownViews()) if (v.getId() == id) found[0] = v;
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Every shown view of the SDK screen in front, then of its showing dialogs. */
    protected static List<View> shownViews() {
        List<View> views = new ArrayList<>();
        Activity current = MyActivityManager.getInstance().getCurrentActivity();
        if (current == null) return views;
        collect(current.getWindow().getDecorView(), views);
        for (Fragment f : current.getFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), views);
        }
        return views;
    }

    private static void collect(View v, List<View> views) {
        if (!v.isShown()) return;
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), views);
        }
    }

    /** The top fragment once it is of this class and its view shows. */
    protected static <T extends Fragment> T awaitTop(final Class<T> cls) {
        await(cls.getSimpleName(), new Condition() {
            @Override
            public boolean holds() {
                Fragment top = topFragment();
                return cls.isInstance(top) && top.getView() != null && top.getView().isShown();
            }
        });
        return cls.cast(topFragment());
    }

    /** On an email screen or dialog: sends a code, types the one the mailbox got and confirms. */
    protected static void confirmEmail(String email) {
        ((TextView) view(R.id.et_email)).setText(email);
        view(R.id.btn_send_code).performClick();
        ((TextView) view(R.id.et_code)).setText(mailedCode(email));
        view(R.id.btn_confirm).performClick();
    }

    /** The code the stand-in mailed to this address last, waiting for one. */
    protected static String mailedCode(final String email) {
        await("the code mailed to " + email, new Condition() {
            @Override
            public boolean holds() {
                return backend.lastCode(email) != null;
            }
        });
        return backend.lastCode(email);
    }

    protected static void awaitToast(final String text) {
        await("a tip with " + text, new Condition() {
            @Override
            public boolean holds() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.contains(text);
            }
        });
    }

    /** The top fragment of the SDK host in front. */
    protected static Fragment topFragment() {
        Activity current = MyActivityManager.getInstance().getCurrentActivity();
        List<Fragment> fragments = current.getFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
