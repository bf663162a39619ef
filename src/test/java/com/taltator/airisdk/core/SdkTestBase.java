package com.taltator.airisdk.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taltator.airisdk.core.config.MyActivityManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stub.BackendServer;

/**
 * Runs the SDK the way a game does: a plain game activity, the game's callback collecting every
 * result, the backend stand-in on loopback. Activities the SDK starts are built from the intents
 * it sends (Robolectric does not start them by itself).
 */
public abstract class SdkTestBase {

    protected static BackendServer backend;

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

    /** Inits the SDK in this area ("En", "Kr", "Jp") as a game does and waits for success. */
    protected void init(String area) {
        TaltaTorSDK.init(game, "GooglePlay", area, area.toUpperCase() + "-TEST01", "app-key");
        HashMap<String, Object> init = awaitResult("OnInitNotify");
        if (!Integer.valueOf(0).equals(init.get("R_CODE"))) fail("init failed: " + init);
        results.clear();
    }

    /** Inits, logs in as a new guest from the login screen (accepting the agreements) and
     * returns the uid; the results are cleared afterwards. */
    protected String loginAsGuest(String area) {
        init(area);
        TaltaTorSDK.login(game);
        startNext();
        view(R.id.btn_guest).performClick();
        view(R.id.btn_accept).performClick();
        HashMap<String, Object> login = awaitResult("OnLoginNotify");
        if (!Integer.valueOf(0).equals(login.get("R_CODE"))) fail("login failed: " + login);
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

    /** The view with this id in the SDK screen in front, waiting for it to show. */
    protected static View view(final int id) {
        final View[] found = new View[1];
        await("view " + id, new Condition() {
            @Override
            public boolean holds() {
                Activity current = MyActivityManager.getInstance().getCurrentActivity();
                found[0] = current == null ? null : current.findViewById(id);
                return found[0] != null && found[0].isShown();
            }
        });
        return found[0];
    }

    /** The top fragment of the SDK host in front. */
    protected static Fragment topFragment() {
        Activity current = MyActivityManager.getInstance().getCurrentActivity();
        List<Fragment> fragments = current.getFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
