/*
 * Drives the SDK from a host activity. onCreate fills the shared YSMixConfig singleton, asks
 * TaltaTorBeforeInit for the area server, and passes the current area to YSMixSDK.init together
 * with a result callback and a plug-in callback. Analytics and push plug-ins are attached after
 * init has been started, and the TaltaTorUser is built last. The login is only requested inside
 * init's success callback. onNewIntent passes new intents on to whatever activity callback the SDK
 * holds, and print reports every outcome.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnolia.taltator.impl.TaltaTorAnalytics;
import com.garnolia.taltator.impl.TaltaTorBeforeInit;
import com.garnolia.taltator.impl.TaltaTorPush;
import com.garnolia.taltator.impl.TaltaTorUser;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.plugin.YSMixAnalytics;

/**
 * The host's part, as the aggregator does it: set up YSMixConfig and YSMixSDK, create the plug-in,
 * initialise through TaltaTorUser and ask for a login once init succeeds. Every result is printed.
 */
public class ExampleGameActivity extends Activity {

    /** Where the backend stand-in listens (the example's SDKConfigSettings.json points there too). */
    static final String BACKEND = "http://127.0.0.1:" + System.getProperty("stub.port", "18080") + "/";

    /**
     * Assigned at the end of onCreate and read by init's success callback, so that callback must
     * run after onCreate has returned.
     */
    private TaltaTorUser user;

    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is a singleton, so these fields must be set before init reads them.
        YSMixConfig config = YSMixConfig.getInstance();
        config.appId = "example-app";
        config.appSecret = "example-secret";
        config.baseUrl = BACKEND + "mix/";
        config.channelId = 1;

        // The area server's current area is used twice: as init's area and, upper-cased, in the
        // second argument.
        YSMixAreaServer areaServer = new TaltaTorBeforeInit().getAreaServer(this);
        String area = areaServer.getCurrentServer();
        print("area server: " + area + " of " + areaServer.getServerList());

        // For example, an area of "Kr" gives "KR-EXAMPLE". BACKEND is passed as the SDK URL
        // without the "mix/" suffix that baseUrl has.
        YSMixSDK.getInstance().init(this, area, area.toUpperCase() + "-EXAMPLE", BACKEND, new YSMixCallback2<String>() {
            @Override
            public void onSuccess(String environment) {
                print("init success: " + environment);
                print("asking for a login");
                // Login is chained to init, so it is never asked for when init fails.
                user.login(new YSMixUserPluginCallback() {
                    @Override
                    public void loginSuccess(String result, Object extra) {
                        print("login success: " + result);
                    }

                    @Override
                    public void loginFailed(String msg) {
                        print("login failed: " + msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                print("init failed: " + msg);
            }
        }, new YSMixPluginCallback() {
            @Override
            public void reLoginCallBack() {
                print("the plug-in asks for a new login");
            }

            @Override
            public void changeAreaServer() {
                print("the plug-in changed the area server");
            }
        });

        // Both plug-ins are created with this activity after init has been started. Push data
        // reaches the game only through this callback.
        YSMixAnalytics.getInstance().setPlugin(new TaltaTorAnalytics(this));
        new TaltaTorPush(this).registerPushMessageCallback(new YSMixPushMessageCallback() {
            @Override
            public void onReceiveMessageData(String title, String data) {
                print("push message: " + data);
            }
        });
        user = new TaltaTorUser(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK may hold no activity callback yet; new intents are then dropped.
        if (YSMixSDK.getInstance().getActivityCallback() != null) {
            YSMixSDK.getInstance().getActivityCallback().onNewIntent(intent);
        }
    }
}
