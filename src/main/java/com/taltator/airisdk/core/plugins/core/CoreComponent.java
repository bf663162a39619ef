/*
 * Drives the SDK's account and service flows for a game: setup, login, account switching, sharing,
 * help pages, surveys, error lookup and text checks, handing results back as maps through
 * SdkCallBackManager. initSdk comes first: it loads the pay component, waits for a device id,
 * fetches settings through the shared CoreService, then loads analytics and checks for pending
 * orders. The channel-based logins pick a regional class from SdkConfig and share one callback,
 * which on success closes the login fragments, shows a welcome popup on the activity saved by
 * login and reports the result. Screens open as fragments through FragmentOperateManager,
 * LoginActivity or BackgroundAct, or as intents to the browser and other apps.
 */
package com.taltator.airisdk.core.plugins.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.PayChannel;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.db.DbService;
import com.taltator.airisdk.core.fragment.AbsFragment;
import com.taltator.airisdk.core.fragment.BackgroundAct;
import com.taltator.airisdk.core.fragment.FragmentOperateManager;
import com.taltator.airisdk.core.fragment.InitDialog;
import com.taltator.airisdk.core.fragment.LoginActivity;
import com.taltator.airisdk.core.fragment.LoginEmailFragment;
import com.taltator.airisdk.core.fragment.LoginFragment;
import com.taltator.airisdk.core.fragment.LoginGuestFragment;
import com.taltator.airisdk.core.fragment.LoginQuickFragment;
import com.taltator.airisdk.core.fragment.NetCheckFragment;
import com.taltator.airisdk.core.fragment.NetCheckPortraitFragment;
import com.taltator.airisdk.core.fragment.NullFragment;
import com.taltator.airisdk.core.fragment.TipDialog;
import com.taltator.airisdk.core.fragment.UserCenterFragment;
import com.taltator.airisdk.core.fragment.UserCenterPortraitFragment;
import com.taltator.airisdk.core.fragment.TaltatorWebViewFragment;
import com.taltator.airisdk.core.model.CheckTextEntity;
import com.taltator.airisdk.core.model.ErrorCodeEntity;
import com.taltator.airisdk.core.model.EuropeanUnionEntity;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.SurveyEntity;
import com.taltator.airisdk.core.model.TokenMigrateEntity;
import com.taltator.airisdk.core.model.UserDetailEntity;
import com.taltator.airisdk.core.model.TaltatorPassTokenUrlEntity;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.log.LogUploadComponent;
import com.taltator.airisdk.core.plugins.pay.IPayComponent;
import com.taltator.airisdk.core.plugins.share.BaseShareContent;
import com.taltator.airisdk.core.plugins.share.ShareImage;
import com.taltator.airisdk.core.plugins.share.ShareUrl;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;
import com.taltator.airisdk.core.plugins.third.GuestAuthHelp;
import com.taltator.airisdk.core.plugins.third.ICustomerServiceComponent;
import com.taltator.airisdk.core.plugins.third.IThirdComponent;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.airisdk.core.plugins.third.email.login.TaltatorAuthHelper;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.DeviceUtils;
import com.taltator.airisdk.core.utils.GameBlurBgManager;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Process-wide singleton reached through getInstance. Its only instance state is the activity
 * saved by login; the CoreService sits in a static field shared by every caller.
 */
public class CoreComponent {

    /**
     * Network service used by initSdk, getEuropeanUnion, getErrorMsg, getErrorType and
     * queryTextLegality; getInstance puts a new one here on every call.
     */
    private static CoreService mCoreService;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static CoreComponent mCoreComponent;

    /**
     * Set by login and read by loginAuto to inflate the welcome popup; while it is still null, a
     * successful login shows no popup.
     */
    private Activity loginActivity;

    private CoreComponent() {

    }

    /**
     * Returns the shared instance, creating it on first use with no locking. Each call also
     * replaces mCoreService with a new CoreService, even when the instance already exists.
     */
    public static CoreComponent getInstance() {
        if (mCoreComponent == null) {
            mCoreComponent = new CoreComponent();
        }
        mCoreService = new CoreService();
        return mCoreComponent;
    }

    /**
     * Starts SDK setup, with all further work done in callbacks. The settings request runs only
     * after DeviceUtils reports a device id, and both of its outcomes load analytics and dismiss
     * the progress view, so neither path leaves the spinner up. On success it queries EU status,
     * resumes pending payments and forwards the settings map to the game; on failure it offers a
     * retry dialog that can call initSdk again from the top.
     */
    public void initSdk(final Activity activity, String gameServerUrl) {

        // Removes the blurred-background bitmap that GameBlurBgManager keeps for this activity
        // before any setup UI is shown.
        GameBlurBgManager.deleteBitmap(activity);

        //在初始化其他插件之前，先初始化支付模块
        PluginManage.loadPayComponent();

        // The device id handed to onProcessNext is not read here; the callback only marks the
        // point where setup may continue.
        DeviceUtils.initDeviceId(activity, new OnProcessCallback() {
            @Override
            public void onProcessNext(String deviceId) {

                TipUtil.getInstance().showProgressView();

                LogUploadComponent.getInstance().init(activity);

                mCoreService.getSettings(new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> result) {

                        //加载统计模块
                        PluginManage.loadAnalyticsComponent();

                        TipUtil.getInstance().dismissProgressView();

                        // The EU lookup and the order check are started without waiting for them,
                        // and the settings result goes to the game straight after.
                        getEuropeanUnion();

                        //检查是否有未完成订单
                        checkOder();

                        // result.data is the settings map from the server, passed unchanged to the
                        // game's callback.
                        SdkCallBackManager.getCallBack().onCallBack(result.data);
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> result) {

                        //加载统计模块
                        PluginManage.loadAnalyticsComponent();

                        TipUtil.getInstance().dismissProgressView();

                        // Nothing reaches the game's callback on this path; the player only sees
                        // the retry dialog with the server's code and message.
                        showRetryDialog(activity, gameServerUrl, result.code, result.msg);

                    }
                }, SdkConfig.getSdkPid());
            }
        });
    }

    /**
     * 获取欧盟信息
     */
    private void getEuropeanUnion() {

        // Only a successful response with non-null data updates SdkConfig; on failure or null data
        // the EU flag keeps whatever value it already had.
        mCoreService.getEuropeanUnion(new CallBack<EuropeanUnionEntity>() {
            @Override
            public void onSuccess(ResponseMod<EuropeanUnionEntity> result) {

                EuropeanUnionEntity entity = result.data;
                if (entity != null) {
                    SdkConfig.setEuropeUnion(entity.isEuropeUnion());
                }
            }

            @Override
            public void onFail(ResponseMod<EuropeanUnionEntity> result) {

            }
        });
    }

    /**
     * 显示 重试弹框
     * @param activity
     * @param gameServerUrl
     * @param code
     * @param msg
     */
    private void showRetryDialog(final Activity activity, final String gameServerUrl, final int code, final String msg) {

        BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
            @Override
            public void onShowDialogFragment(final BackgroundAct fragmentActivity) {
                new InitDialog.Builder(fragmentActivity)
                        .setClose(true)
                        .setText(code + ":" + (TextUtils.isEmpty(msg) ? fragmentActivity.getString(R.string.text_init_failed) : msg))
                        .setOnLeftClickListener(fragmentActivity.getString(R.string.netcheck_title), new InitDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(InitDialog dialog) {
                                dialog.cancel();
                                // Server and role fields are empty and tags and custom fields null
                                // since initSdk knows none of them; onlyCloseThis is true.
                                showNetworkTest(fragmentActivity, gameServerUrl, "", "", "", null, null, true);
                            }
                        }).setOnRightClickListener(fragmentActivity.getString(R.string.retry), new InitDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(InitDialog dialog) {
                        dialog.cancel();
                        // The host activity is finished before initSdk is called again, so a retry
                        // dialog from the new attempt opens in a fresh BackgroundAct.
                        fragmentActivity.finish();
                        initSdk(activity, gameServerUrl);
                    }
                }).setOnBottomClickListener(new InitDialog.OnBottomClickCallBack() {
                    @Override
                    public void onBottomClick(InitDialog dialog) {

                        // replace and forceBrowser are both true, so when a help URL exists it
                        // always opens in the system browser; the dialog is not cancelled here.
                        showAiHelp(activity, "", "", "", null, null, "", true, true);
                    }
                }).build().show();
            }
        });
    }

    /**
     * Opens customer help. With a URL from getAiHelpUrl, the page goes to the system browser when
     * forceBrowser is true or when the AI_HELP store config exists with a DisplayType other than
     * "WebView"; otherwise an in-app web view replaces the top fragment if replace is true or is
     * added on top. With no URL, the role data and tags go to the customer-service component. Any
     * exception is printed and swallowed, and no result goes to the game either way.
     */
    public void showAiHelp(Activity activity, String serverId, String roleUid, String roleName, ArrayList<String> tags, HashMap<String, String> customField, String introductionId, boolean replace, boolean forceBrowser) {
        try {
            String aiHelpUrl = getAiHelpUrl();

            if (!TextUtils.isEmpty(aiHelpUrl)) {
                // The title is read while setAppLanguage is in effect, and setCPLanguage is called
                // right after, so the switch lasts only for this one string lookup.
                AppUtils.setAppLanguage(activity);
                String title = activity.getString(R.string.contact_customer_service);
                AppUtils.setCPLanguage(activity);
                boolean showOSBrowser = true;

                // A DisplayType of exactly "WebView", or no AI_HELP entry at all, selects the web
                // view unless forceBrowser is set; any other DisplayType keeps the browser.
                if (!forceBrowser && (SdkConfig.getStoreConfig().AI_HELP == null
                        || TextUtils.equals(SdkConfig.getStoreConfig().AI_HELP.DisplayType, "WebView"))) {
                    showOSBrowser = false;
                }

                if (showOSBrowser) {
                    showBrowser(activity, aiHelpUrl);
                } else {
                    if (replace) {
                        replaceWebView(activity, title, aiHelpUrl, true);
                    } else {
                        showWebView(activity, title, aiHelpUrl, true);
                    }
                }
            } else {
                // The component may fail to load, and then nothing is shown.
                ICustomerServiceComponent helpshiftComponent = PluginManage.loadHelpshiftComponent();
                if (helpshiftComponent != null) {
                    helpshiftComponent.showAiHelpFAQs(activity, serverId, roleUid, roleName, tags, customField, introductionId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the help page URL from the current asset config for the store id in SdkConfig,
     * matching the ONESTORE, GOOGLEPLAY or AMAZON pay channel. Any other store id returns the
     * empty string, which makes showAiHelp fall back to the customer-service component.
     */
    public String getAiHelpUrl() {
        String aiHelpUrl = "";
        if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.ONESTORE.getPayStore())) {
            aiHelpUrl = SdkConfig.getCurrentAssetConfig().getOneStore().getHelp_Page_Url();
        } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())) {
            aiHelpUrl = SdkConfig.getCurrentAssetConfig().getGooglePlay().getHelp_Page_Url();
        } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())) {
            aiHelpUrl = SdkConfig.getCurrentAssetConfig().getAmazon().getHelp_Page_Url();
        }

        return aiHelpUrl;
    }

    /**
     * Chooses among three entry paths and saves the activity for the welcome popup. A stored uid
     * and token that are both non-empty mean a silent session login; otherwise a pending migration
     * pair from SdkConfig starts token migration; with neither, the login UI opens. For example, a
     * saved uid with an empty token skips the silent login and goes on to the migration check.
     */
    public void login(Activity activity) {

        this.loginActivity = activity;

        UserConfig userConfig = UserConfig.getCurrentUser();

        if (!TextUtils.isEmpty(userConfig.loginUid) && !TextUtils.isEmpty(userConfig.loginToken)) {
            //静默登录
            sessionLogin(activity, userConfig.loginPlatform,
                    userConfig.loginUid, userConfig.loginToken);
        } else {

            String loginUid2 = SdkConfig.getLoginUid2();
            String loginToken2 = SdkConfig.getLoginToken2();
            //有迁移登录参数时先迁移token，否则打开登录界面
            if (!TextUtils.isEmpty(loginUid2) && !TextUtils.isEmpty(loginToken2)) {
                goTokenMigrate(activity, userConfig.loginPlatform,
                        userConfig.loginUid, userConfig.loginToken,
                        loginUid2, loginToken2);
            } else {
                openAccountCenter(activity);
            }
        }
    }

    /**
     * Exchanges the migration uid and token for a new account pair, then signs in with it through
     * sessionLogin. uid2 must parse as a long; text such as "abc" throws NumberFormatException
     * before any request or progress view, and the login UI opens instead. Both network outcomes
     * clear the stored migration pair, so after a failed migration the next login call falls
     * through to the login UI.
     */
    private void goTokenMigrate(Activity activity, int platform, String uid, String token, String uid2, String token2) {
        long tempUid2 = 0;
        try {
            tempUid2 = Long.parseLong(uid2);
            TipUtil.getInstance().showProgressView();
            final BaseUserService userService = new BaseUserService();
            userService.tokenMigrate(platform, tempUid2, token2, new LoginCallBack<TokenMigrateEntity>() {
                @Override
                public void onSuccess(NetResponseMod<TokenMigrateEntity> result) {
                    TipUtil.getInstance().dismissProgressView();
                    // 重置迁移登录参数
                    SdkConfig.setLoginUid2();
                    SdkConfig.setLoginToken2();

                    TokenMigrateEntity entity = result.data;
                    // UID4 and Token4 are turned into strings because sessionLogin takes string
                    // credentials.
                    String newUid = String.valueOf(entity.getUID4());
                    String newToken = String.valueOf(entity.getToken4());
                    sessionLogin(activity, platform, newUid, newToken);
                }

                @Override
                public void onFail(NetResponseMod<TokenMigrateEntity> result) {
                    // 重置迁移登录参数
                    SdkConfig.setLoginUid2();
                    SdkConfig.setLoginToken2();

                    TipUtil.getInstance().dismissProgressView();
                    // After a failed migration the player sees the error, but no login screen
                    // opens and no result goes to the game.
                    TipUtil.getInstance().showError(result.code, result.msg);
                }
            });
        } catch (NumberFormatException e) {
            openAccountCenter(activity);
        }
    }

    /**
     * Runs a login through a caller-supplied component. init is called first so the component
     * holds its callback before login starts; that callback dismisses the progress view and then
     * hands off to onLoginSuccess or onLoginFail.
     */
    public void thirdLogin(Activity activity, IThirdComponent iThirdComponent) {


        iThirdComponent.init(activity, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {

                TipUtil.getInstance().dismissProgressView();
                onLoginSuccess(result);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {

                TipUtil.getInstance().dismissProgressView();
                onLoginFail(result);
            }
        });
        iThirdComponent.login();

    }

    /**
     * Uses the guest-default setting from UserConfig to choose between guest and email login when
     * no quick login is stored.
     */
    public void openAccountCenter(Activity activity) {
        openAccountCenter(activity, UserConfig.isGuestDefaultLogin());
    }

    //显示登录界面（有快捷登录显示快捷登录，否则按是否默认游客登录显示游客登录或邮箱登录）
    public void openAccountCenter(Activity activity, boolean isGuestDefaultLogin) {

        // This flag stays true while the login UI is open and is cleared in onLoginSuccess, or by
        // LoginActivity once it reports the cancel.
        LoginActivity.isDestroyCallBack = true;

        UserConfig user = UserConfig.getCurrentUser();

        // Quick login needs both a non-empty loginQuick string and a non-empty list from
        // getLoginQuick; either check failing moves on to the guest or email choice.
        if (!TextUtils.isEmpty(user.loginQuick)
                && user.getLoginQuick().size() > 0
        ) {

            // showFragment opens the login UI from the given activity, unlike reopenAccountCenter,
            // which swaps the fragment through FragmentOperateManager.
            LoginActivity.showFragment(activity, new LoginQuickFragment());
        } else if (isGuestDefaultLogin) {

            LoginActivity.showFragment(activity, new LoginGuestFragment());
        } else {
            LoginActivity.showFragment(activity, new LoginEmailFragment());
        }
    }

    //替换为登录界面（有快捷登录显示快捷登录，否则显示游客登录或邮箱登录）
    public void reopenAccountCenter(boolean gusetLogin) {

        LoginActivity.isDestroyCallBack = true;

        LoginFragment fragment;

        UserConfig user = UserConfig.getCurrentUser();
        //有快捷登录显示快捷登录
        if (!TextUtils.isEmpty(user.loginQuick)
                && user.getLoginQuick().size() > 0
        ) {

            fragment = new LoginQuickFragment();
        } else if (gusetLogin) {
            fragment = new LoginGuestFragment();
        } else {
            fragment = new LoginEmailFragment();
        }

        FragmentOperateManager.getInstance().replaceFragmentLogin(fragment);
    }

    //第三方邮箱登录准备
    public void emailLoginPrepare(Activity activity, AbsFragment tipDialog) {

        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();

        BaseThirdChannel baseThirdChannel;

        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity, new TaltatorAuthHelper(), callBack);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity, new TaltatorAuthHelper(), callBack);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity, new TaltatorAuthHelper(), callBack);
        }

        baseThirdChannel.emailLogin(tipDialog);
    }

    /**
     * Stores the two notify URLs in SdkConfig before opening the user center, so they are global
     * and the last call's values win. The fragment is picked by orientation and gets the role data
     * as arguments under "serverId", "roleUid", "roleName", "tags" and "customField"; the notify
     * URLs are not in the bundle.
     */
    public void openUserCenter(Activity activity, String serverId, String roleUid, String roleName, ArrayList<String> tags, HashMap<String, String> customField, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl) {

        SdkConfig.setAccountDeleteNotifyUrl(accountDeleteNotifyUrl);
        SdkConfig.setAccountRecoveredNotifyUrl(accountRecoveredNotifyUrl);

        AbsFragment userCenterFragment = null;

        if (SdkConfig.getIsPortrait()) {
            userCenterFragment = new UserCenterPortraitFragment();
        } else {
            userCenterFragment = new UserCenterFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("serverId", serverId);
        bundle.putString("roleUid", roleUid);
        bundle.putString("roleName", roleName);
        bundle.putStringArrayList("tags", tags);
        bundle.putSerializable("customField", customField);
        userCenterFragment.setArguments(bundle);

        BackgroundAct.showFragment(activity, userCenterFragment);
    }

    /**
     * Fetches a login URL for the pass page and opens it in an in-app web view with a back button.
     * An empty URL on success opens nothing and sends no result; a failure shows the error and
     * forwards the server's resultMap to the game.
     */
    public void openTaltatorPass(Activity activity) {

        BaseUserService userService = new BaseUserService();
        userService.taltatorPassToken(new LoginCallBack<TaltatorPassTokenUrlEntity>() {
            @Override
            public void onSuccess(NetResponseMod<TaltatorPassTokenUrlEntity> result) {

                TaltatorPassTokenUrlEntity entity = result.data;
                String loginURL = entity.getLoginURL();

                if (!TextUtils.isEmpty(loginURL)) {
                    AppUtils.setAppLanguage(activity);
                    String title = activity.getString(R.string.taltator_pass_title);
                    AppUtils.setCPLanguage(activity);
                    showWebView(activity, title, loginURL, true);
                }
            }

            @Override
            public void onFail(NetResponseMod<TaltatorPassTokenUrlEntity> result) {
                TipUtil.getInstance().showError(result.code, result.msg);
                SdkCallBackManager.getCallBack().onCallBack(result.resultMap);
            }
        });

    }

    //游客登录
    public void guestLoginPrepare(Activity activity, boolean needCallBackWhenFail) {

        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();

        BaseThirdChannel baseThirdChannel;

        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity, new GuestAuthHelp(), callBack);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity, new GuestAuthHelp(), callBack);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity, new GuestAuthHelp(), callBack);
        }

        baseThirdChannel.needCallBackWhenFail(needCallBackWhenFail);

        baseThirdChannel.guestLogin();
    }

    /**
     * Signs in again with saved or migrated credentials. The channel gets a null auth helper, and
     * needCallBackWhenFail is always set to true before sessionLogin is called with the platform,
     * uid and token.
     */
    public void sessionLogin(Activity activity, int platform, String uid, String token) {

        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();

        BaseThirdChannel baseThirdChannel;

        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity, null, callBack);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity, null, callBack);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity, null, callBack);
        }

        baseThirdChannel.needCallBackWhenFail(true);

        baseThirdChannel.sessionLogin(platform, uid, token);
    }

    /**
     * Always uses ThirdChannelJp whatever the region flags say, with no auth helper and
     * needCallBackWhenFail false, then logs in with the user id and game token.
     */
    public void transcodeLogin(Activity activity, String userId, String tokenGame) {

        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();

        ThirdChannelJp thirdChannelJp = new ThirdChannelJp(activity, null, callBack);

        thirdChannelJp.needCallBackWhenFail(false);
        thirdChannelJp.transcodeLogin(userId, tokenGame);
    }

    /**
     * Builds the callback shared by the email, guest, session and transcode logins: a new
     * stateless instance per call that forwards to onLoginSuccess or onLoginFail.
     */
    private CallBack<HashMap<String, Object>> getCommonLoginCallBack() {
        return new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                onLoginSuccess(result);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                onLoginFail(result);
            }
        };
    }

    /**
     * Runs the post-login steps in a fixed order: resume pending payments, clear
     * isDestroyCallBack, close every fragment, start the welcome popup request, and last send the
     * login data to the game. Clearing the flag before closeAllFragment keeps the closing of the
     * login UI from being taken as the cancel the flag otherwise stands for.
     */
    private void onLoginSuccess(ResponseMod<HashMap<String, Object>> loginResult) {

        checkOder();
        LoginActivity.isDestroyCallBack = false;
        FragmentOperateManager.getInstance().closeAllFragment();
        loginAuto();

        SdkCallBackManager.getCallBack().onCallBack(loginResult.data);
    }

    /**
     * Shows the error to the player; nothing is sent to the game from here. Code 100220 is shown
     * with the message looked up locally through TaltaTorSDK.queryErrorMsg, and every other code
     * with the server's msg.
     */
    private void onLoginFail(ResponseMod<HashMap<String, Object>> loginResult) {

        if (loginResult.code == 100220) {
            TipUtil.getInstance().showError(loginResult.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), loginResult.code));
        } else {
            TipUtil.getInstance().showError(loginResult.code, loginResult.msg);
        }
    }

    /**
     * Shows a welcome banner at the top of the screen after login. It first fetches user details
     * with the current platform, uid and token under a progress view, and only on success fills in
     * the logo and name and shows the popup. Without a saved loginActivity it returns at once and
     * shows nothing.
     */
    private void loginAuto() {

        if (loginActivity == null) {
            return;
        }

        final View view = loginActivity.getLayoutInflater().inflate(R.layout.fragment_login_auto, null);
        // The popup is created non-focusable and set to ignore outside touches, so it does not
        // take input focus from the game while it is up.
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);

        UserConfig user = UserConfig.getCurrentUser();

        BaseUserService userService = new BaseUserService();

        TipUtil.getInstance().showProgressView();

        userService.userDetail(user.loginPlatform, user.loginUid, user.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> result) {

                TipUtil.getInstance().dismissProgressView();

                ImageView ivLoginLogo = (ImageView) view.findViewById(R.id.iv_login_logo);
                TextView tvLoginName = (TextView) view.findViewById(R.id.tv_login_name);

                UserConfig user = UserConfig.getCurrentUser();
                String name;
                AppUtils.setAppLanguage(loginActivity);
                // Guest users are labelled with the guest-id string followed by their uid, such as
                // that string then 12345, and the guest icon; other users show taltatorPassName
                // with the other logo.
                if (UserConfig.getCurrentUser().isGuestUser()) {
                    name = loginActivity.getString(R.string.guest_id) + user.loginUid;
                    ivLoginLogo.setImageResource(R.drawable.icon_guest);
                } else {
                    name = user.taltatorPassName;
                    ivLoginLogo.setImageResource(R.drawable.icon_taltator);
                }

                String content;
                // Japanese puts the greeting before the name, as welcome,name!, while other
                // languages give name,welcome!; both are built while the SDK language is active.
                if (TextUtils.equals(Locale.JAPANESE.getLanguage(), AppUtils.getAppLanguage())) {
                    content = loginActivity.getString(R.string.welcome) + "," + name + "!";
                } else {
                    content = name + "," + loginActivity.getString(R.string.welcome) + "!";
                }
                AppUtils.setCPLanguage(loginActivity);

                tvLoginName.setText(content);

                popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);

                // The timer runs 2000 ms with 1000 ms ticks that do nothing; onFinish dismisses
                // the popup after about two seconds if it is still showing.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            cancel();
                            popupWindow.dismiss();
                        }
                    }
                }.start();
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> result) {

                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(result.code, result.msg);
            }
        });

    }

    /**
     * Tells the game the account was logged out: the logout result map gets R_CODE and the message
     * queried for that code. switchAccount calls it with 0, so the game receives R_CODE 0 and the
     * message stored for code 0.
     */
    public void logOut(int code) {

        HashMap<String, Object> logoutAccount = ToUnityResult.buildLogoutAccountResult();
        logoutAccount.put("R_CODE", code);
        logoutAccount.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code));
        SdkCallBackManager.getCallBack().onCallBack(logoutAccount);
    }

    /**
     * Asks for confirmation in a TipDialog hosted by BackgroundAct. Cancel only closes the dialog
     * and its host, sending nothing to the game. Confirm records the switch in analytics when a
     * component loads, removes the current user, reports logOut(0) and then closes the host.
     */
    public void switchAccount(final Activity currentActivity) {

        BackgroundAct.showDialogFragment(currentActivity, new NullFragment.DialogFragmentCallback() {
            @Override
            public void onShowDialogFragment(final BackgroundAct activity) {
                new TipDialog.Builder(activity)
                        .setClose(false)
                        .setText(activity.getString(R.string.switch_account_tip))
                        .setOnLeftClickListener(activity.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(TipDialog dialog) {
                                dialog.cancel();
                                activity.finish();
                            }
                        }).setOnRightClickListener(activity.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            analyticsComponent.ysdk_user_switch_account();
                        }
                        UserConfig.getCurrentUser().removeCurrentUser();
                        // The game receives the logout result before the host activity finishes.
                        PluginManage.loadCoreComponent().logOut(0);
                        activity.finish();
                    }
                }).build().show();
            }
        });

    }

    /**
     * Shares through the system chooser. Null or empty text becomes ""; an empty file path shares
     * the text, otherwise the file is tested as an image and shared as one. The success result is
     * sent as soon as the chooser is started, before the user picks a target, so R_CODE 0 means
     * the chooser opened, not that anything was posted.
     */
    public void systemShare(Activity activity, String text, String filepath) {

        if (TextUtils.isEmpty(text)){
            text = "";
        }

        if (TextUtils.isEmpty(filepath)){
            filepath = "";
        }

        //分享文本
        if (TextUtils.isEmpty(filepath)){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(shareIntent, "Share Text"));

            HashMap<String, Object> systemShare = ToUnityResult.buildSystemShareResult();
            systemShare.put("R_CODE", 0);
            systemShare.put("R_MSG","Share success.");
            SdkCallBackManager.getCallBack().onCallBack(systemShare);

        }else {
            //分享图片
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(filepath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The whole file is decoded with BitmapFactory just to test it; a missing file or one
            // BitmapFactory cannot decode makes isImage false and leads to the 300100 result. The
            // text is not attached to an image share.
            boolean isImage = fileInputStream != null && BitmapFactory.decodeStream(fileInputStream) != null;
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (isImage) {
                // The authority is the package name plus ".fileprovider";
                // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
                // outside the paths that provider covers, and nothing here catches it.
                Uri shareUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filepath));
                Intent imgIntent = new Intent();
                imgIntent.setAction(Intent.ACTION_SEND);
                imgIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                imgIntent.setType("image/*");
                activity.startActivity(Intent.createChooser(imgIntent, "Share Image"));

                HashMap<String, Object> systemShare = ToUnityResult.buildSystemShareResult();
                systemShare.put("R_CODE", 0);
                systemShare.put("R_MSG", "System sharing success");
                SdkCallBackManager.getCallBack().onCallBack(systemShare);
            } else {
                //图片文件分享失败
                HashMap<String, Object> systemShare = ToUnityResult.buildSystemShareResult();
                // Both a path that cannot be opened and a file that does not decode as a bitmap
                // end here with 300100.
                systemShare.put("R_CODE", 300100);
                systemShare.put("R_MSG","Share fail.");
                SdkCallBackManager.getCallBack().onCallBack(systemShare);
            }
        }
    }

    /**
     * Builds a bottom popup with one button per enabled share service and sends the game a result
     * for each outcome. ShareUrl gives a text link; ShareImage gives a content URI for its file
     * path; any other content returns at once with no result. The enabled flags come from
     * SdkConfig.getAppConfig().SHARE, and when SHARE is null the popup still opens, with no
     * service buttons.
     */
    public void thirdShare(Activity activity, BaseShareContent baseShareContent) {

        String url = "";
        Uri imageUri = null;
        File imageFile = null;
        boolean isShowImage = false;

        if (baseShareContent instanceof ShareUrl) {
            ShareUrl shareUrl = (ShareUrl) baseShareContent;
            //分享链接
            if (!TextUtils.isEmpty(shareUrl.getUrl())) {
                url = shareUrl.getUrl();
            }
        } else if (baseShareContent instanceof ShareImage) {
            ShareImage shareImage = (ShareImage) baseShareContent;
            //分享图片
            String strImageUri = "";
            if (!TextUtils.isEmpty(shareImage.getImagePath())) {
                strImageUri = shareImage.getImagePath();
            }

            // Opening and closing a FileInputStream checks that the file can be read before a URI
            // is made; on any failure the URI stays null, and isShowImage is still set to true
            // below.
            try {
                new FileInputStream(strImageUri).close();
                imageFile = new File(strImageUri);
                imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShowImage = true;

        } else {
            return;
        }

        AppUtils.setAppLanguage(activity);
        final View view = activity.getLayoutInflater().inflate(R.layout.pop_share, null);
        AppUtils.setCPLanguage(activity);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_share);
        // Each service icon is dp32 square with a dp20 left margin; one params object is shared by
        // all icons.
        LinearLayout.LayoutParams imvlayoutParams = new LinearLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.dp32),
                (int) activity.getResources().getDimension(R.dimen.dp32));
        imvlayoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.dp20), 0, 0, 0);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);
        // The close button sends cancel code 300103 to the game and shows the matching local
        // message; it does nothing once the popup is gone.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();

                    HashMap<String, Object> thirdShare = ToUnityResult.buildSystemShareResult();
                    thirdShare.put("R_CODE",  300103);
                    thirdShare.put("R_MSG", "Share cancel.");
                    SdkCallBackManager.getCallBack().onCallBack(thirdShare);
                    TipUtil.getInstance().showError(300103, TaltaTorSDK.queryErrorMsg(activity, 300103));
                }
            }
        });

        //渠道开通状态（默认渠道状态接口）
        if (SdkConfig.getAppConfig().SHARE != null) {

            //没有可用的分享渠道（分享链接时不支持Instagram）
            if ((isShowImage && (SdkConfig.getAppConfig().SHARE.Instagram == null || !SdkConfig.getAppConfig().SHARE.Instagram.Enabled)
                    && (SdkConfig.getAppConfig().SHARE.Facebook == null || !SdkConfig.getAppConfig().SHARE.Facebook.Enabled)
                    && (SdkConfig.getAppConfig().SHARE.Twitter == null || !SdkConfig.getAppConfig().SHARE.Twitter.Enabled))
                    || (!isShowImage && (SdkConfig.getAppConfig().SHARE.Facebook == null || !SdkConfig.getAppConfig().SHARE.Facebook.Enabled)
                    && (SdkConfig.getAppConfig().SHARE.Twitter == null || !SdkConfig.getAppConfig().SHARE.Twitter.Enabled))){
                // Reached when no usable service exists: an image share counts Instagram, Facebook
                // and Twitter, while a link share counts only Facebook and Twitter. So with only
                // Instagram enabled, an image share goes on but a link share ends here with code
                // 300101 and no popup.
                HashMap<String, Object> thirdShare = ToUnityResult.buildSystemShareResult();
                thirdShare.put("R_CODE", 300101);
                thirdShare.put("R_MSG", "sharing unenable");
                SdkCallBackManager.getCallBack().onCallBack(thirdShare);
                TipUtil.getInstance().showError(300101, TaltaTorSDK.queryErrorMsg(activity, 300101));
                return;
            }

            //渠道开通状态（默认渠道状态接口）
            if (SdkConfig.getAppConfig().SHARE.Twitter != null && SdkConfig.getAppConfig().SHARE.Twitter.Enabled) {
                ImageView twiter = new ImageView(activity);
                twiter.setLayoutParams(imvlayoutParams);
                twiter.setImageResource(R.drawable.icon_twitter);
                // Every icon is inserted at index 1, just after the layout's first child, so later
                // insertions push earlier ones right: with all three added, the order after that
                // first child is Facebook, Instagram, Twitter.
                linearLayout.addView(twiter, 1);

                // Copies into final locals because the click listener captures them.
                final boolean finalIsShowImage = isShowImage;
                final Uri finalImageUri = imageUri;
                final String finalUrl = url;
                twiter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the app is absent, the user sees error 300102 and the popup stays;
                        // otherwise the success result goes to the game.
                        if (!AppUtils.checkInstalled(activity, "com.twitter.android")) {
                            TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                            return;
                        }

                        // The game gets R_CODE 0 as soon as the target app is found installed,
                        // before the share intent is started.
                        HashMap<String, Object> thirdShare = ToUnityResult.buildSystemShareResult();

                        thirdShare.put("R_CODE", 0);
                        thirdShare.put("R_MSG", "sharing success");
                        SdkCallBackManager.getCallBack().onCallBack(thirdShare);

                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (finalIsShowImage) {
                            if (finalImageUri != null) {
                                Intent imgIntent = new Intent();
                                imgIntent.setAction(Intent.ACTION_SEND);
                                imgIntent.putExtra(Intent.EXTRA_STREAM, finalImageUri);
                                imgIntent.setType("image/*");
                                // setPackage limits the chooser to the Twitter app, whose presence
                                // was just checked.
                                imgIntent.setPackage("com.twitter.android"); //分享渠道包名
                                activity.startActivity(Intent.createChooser(imgIntent, ""));
                                if (analyticsComponent != null) {
                                    analyticsComponent.ysdk_user_share("twitter", "shareimage", "");
                                }
                            }
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, finalUrl);
                            shareIntent.setType("text/plain"); //设置分享内容的类型
                            shareIntent.setPackage("com.twitter.android"); //分享渠道包名
                            activity.startActivity(Intent.createChooser(shareIntent, ""));
                            if (analyticsComponent != null) {
                                analyticsComponent.ysdk_user_share("twitter", "shareurl", finalUrl);
                            }
                        }

                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
            //渠道开通状态（默认渠道状态接口）
            if (SdkConfig.getAppConfig().SHARE.Instagram != null && SdkConfig.getAppConfig().SHARE.Instagram.Enabled) {
                // The Instagram button is added only for image shares, matching the check above
                // that leaves Instagram out of link shares.
                if (isShowImage) {
                    ImageView ins = new ImageView(activity);
                    ins.setLayoutParams(imvlayoutParams);
                    ins.setImageResource(R.drawable.icon_share_ins);
                    linearLayout.addView(ins, 1);

                    final boolean finalIsShowImage1 = isShowImage;
                    final Uri finalImageUri1 = imageUri;
                    final String finalUrl2 = url;

                    ins.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Same flow as the Twitter button, aimed at the Instagram package and
                            // logged under "instagram".
                            if (!AppUtils.checkInstalled(activity, "com.instagram.android")) {
                                TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                                return;
                            }

                            HashMap<String, Object> thirdShare = ToUnityResult.buildSystemShareResult();

                            thirdShare.put("R_CODE", 0);
                            thirdShare.put("R_MSG", "sharing success");
                            SdkCallBackManager.getCallBack().onCallBack(thirdShare);

                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (finalIsShowImage1) {
                                if (finalImageUri1 != null) {
                                    Intent imgIntent = new Intent();
                                    imgIntent.setAction(Intent.ACTION_SEND);
                                    imgIntent.putExtra(Intent.EXTRA_STREAM, finalImageUri1);
                                    imgIntent.setType("image/*");
                                    imgIntent.setPackage("com.instagram.android"); //分享渠道包名
                                    activity.startActivity(Intent.createChooser(imgIntent, ""));
                                    if (analyticsComponent != null) {
                                        analyticsComponent.ysdk_user_share("instagram", "shareimage", "");
                                    }
                                }
                            } else {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, finalUrl2);
                                shareIntent.setType("text/plain"); //设置分享内容的类型
                                shareIntent.setPackage("com.instagram.android"); //分享渠道包名
                                activity.startActivity(Intent.createChooser(shareIntent, ""));
                                if (analyticsComponent != null) {
                                    analyticsComponent.ysdk_user_share("instagram", "shareurl", finalUrl2);
                                }
                            }

                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
            }

            //渠道开通状态（默认渠道状态接口）
            if (SdkConfig.getAppConfig().SHARE.Facebook != null && SdkConfig.getAppConfig().SHARE.Facebook.Enabled) {
                ImageView facebook = new ImageView(activity);
                facebook.setLayoutParams(imvlayoutParams);
                facebook.setImageResource(R.drawable.icon_facebook);
                linearLayout.addView(facebook, 1);

                final boolean finalIsShowImage2 = isShowImage;
                final Uri finalImageUri2 = imageUri;
                final String finalUrl3 = url;
                facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same flow as the other buttons, aimed at the Facebook package; analytics
                        // records "facebook" with "shareimage" or "shareurl".
                        if (!AppUtils.checkInstalled(activity, "com.facebook.katana")) {
                            TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                            return;
                        }

                        HashMap<String, Object> thirdShare = ToUnityResult.buildSystemShareResult();

                        thirdShare.put("R_CODE", 0);
                        thirdShare.put("R_MSG", "sharing success");
                        SdkCallBackManager.getCallBack().onCallBack(thirdShare);

                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (finalIsShowImage2) {
                            Intent imgIntent = new Intent();
                            imgIntent.setAction(Intent.ACTION_SEND);
                            imgIntent.putExtra(Intent.EXTRA_STREAM, finalImageUri2);
                            imgIntent.setType("image/*");
                            imgIntent.setPackage("com.facebook.katana"); //分享渠道包名
                            activity.startActivity(Intent.createChooser(imgIntent, ""));
                            if (analyticsComponent != null) {
                                analyticsComponent.ysdk_user_share("facebook", "shareimage", "");
                            }
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, finalUrl3);
                            shareIntent.setType("text/plain"); //设置分享内容的类型
                            shareIntent.setPackage("com.facebook.katana"); //分享渠道包名
                            activity.startActivity(Intent.createChooser(shareIntent, ""));
                            if (analyticsComponent != null) {
                                analyticsComponent.ysdk_user_share("facebook", "shareurl", finalUrl3);
                            }
                        }

                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        }

        // The popup opens at the bottom only after all enabled buttons have been added; the 300101
        // exit returns before this, so no intention event is logged then.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            // The intention event records the share type and the URL, which stays empty for image
            // shares, whether or not the user goes on to pick a service.
            analyticsComponent.ysdk_user_share_intention(isShowImage ? "shareimage" : "shareurl", url);
        }
    }

    /**
     * 查询错误信息，本地没有时重新拉取全部错误码并返回空字符串
     */
    public String getErrorMsg(Context context, String code) {

        ErrorCodeEntity.DataBean errorEntity = DbService.queryErrorMsg(context, code);
        if (errorEntity == null) {
            mCoreService.initAllErrorMsg();
            return "";
        }

        return errorEntity.getCodemessage();
    }

    /**
     * 查询错误类型，本地没有时重新拉取全部错误码并返回 pop
     */
    public String getErrorType(Context context, String code) {

        ErrorCodeEntity.DataBean errorEntity = DbService.queryErrorMsg(context, code);
        if (errorEntity == null) {
            mCoreService.initAllErrorMsg();
            return "pop";

        }

        return errorEntity.getType();
    }

    /**
     * 检查支付是否有未完成订单
     */
    private void checkOder() {

        IPayComponent payService = PluginManage.loadPayComponent();
        if (payService != null) {
            payService.onResume(MyActivityManager.getInstance().getCurrentActivity());
        }
    }

    //查询远程配置
    public static String queryRemoteConfig(String key) {

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate();

        String result = remoteConfig.getString(key);

        return result;
    }

    /**
     * Reads the boolean flag without fetching, and uploads eventName with an empty payload only
     * when the flag is true and an analytics component loads.
     */
    public static void queryRemoteConfig(String key, String eventName) {

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        boolean enableKey = remoteConfig.getBoolean(key);

        if (enableKey) {
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (analyticsComponent != null) {
                analyticsComponent.eventUpload(eventName, "");
            }
        }
    }

    /**
     * Requests a survey URL for the activity, server and role ids and opens it in the browser or
     * an in-app web view. SURVEY_POPUP_TYPE null or exactly "Webview" (case-sensitive) picks the
     * web view; any other value picks the system browser. The open-survey analytics event is sent
     * on every success, even when the URL is empty and nothing opens. On failure the error is
     * shown and the server's resultMap goes to the game.
     */
    public void getSurvey(final Activity activity, final String activityID, String serverID, String roleID) {

        final BaseUserService userService = new BaseUserService();
        userService.getSurvey(activity, activityID, serverID, roleID, new LoginCallBack<SurveyEntity>() {
            @Override
            public void onSuccess(NetResponseMod<SurveyEntity> result) {

                String url = result.data.getWjUrl();
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.setAppLanguage(activity);
                    String title = activity.getString(R.string.survey);
                    AppUtils.setCPLanguage(activity);
                    boolean showOSBrowser = true;
                    if (SdkConfig.getAppConfig().SURVEY_POPUP_TYPE == null || TextUtils.equals(SdkConfig.getAppConfig().SURVEY_POPUP_TYPE, "Webview")){
                        showOSBrowser = false;
                    }

                    if (showOSBrowser) {
                        showBrowser(activity,url);
                    } else {
                        showWebView(activity, title, url, true);
                    }
                }

                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    analyticsComponent.ysdk_user_open_survey(activityID);
                }
            }

            @Override
            public void onFail(NetResponseMod<SurveyEntity> result) {
                TipUtil.getInstance().showError(result.code, result.msg);
                SdkCallBackManager.getCallBack().onCallBack(result.resultMap);
            }
        });
    }

    /**
     * Opens the URL with ACTION_VIEW in whatever app handles it; when none does, the
     * ActivityNotFoundException is printed and swallowed.
     */
    public void showBrowser(Activity activity, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }



    /**
     * Opens the URL in a Custom Tab with default styling; unlike showBrowser, no exception is
     * caught here.
     */
    public void showCustomTab(Activity activity, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent=builder.build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));

    }

    /**
     * Stacks a TaltatorWebViewFragment on the current fragments through addFragment; the bundle
     * keys WEBVIEW_URL, WEBVIEW_TITLE and WEBVIEW_IS_SHOW_BACK carry its page, title and
     * back-button setting.
     */
    public void showWebView(Activity activity, String title, String url, boolean isShowBack) {
        TaltatorWebViewFragment webViewFragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", isShowBack);
        webViewFragment.setArguments(bundle);
        FragmentOperateManager.getInstance().addFragment(webViewFragment);
    }

    /**
     * Same arguments as showWebView, but the fragment replaces the current one instead of stacking
     * on it.
     */
    public void replaceWebView(Activity activity, String title, String url, boolean isShowBack) {
        TaltatorWebViewFragment webViewFragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", isShowBack);
        webViewFragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(webViewFragment);
    }


    /**
     * Opens a payment web page in place of the current fragment through replaceFragmentNotBack.
     * WEBVIEW_TYPE set to "WEBVIEW_TYPE_PAY" tags the fragment, and the extra data, product,
     * price, order and partner values travel with it under their own keys.
     */
    public void replacePayWebView(Activity activity, String title, String url, boolean isShowBack, String extrasData, String pcode, String productName, int productPrice, String orderId, String payChannel) {
        TaltatorWebViewFragment webViewFragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", isShowBack);
        bundle.putString("WEBVIEW_TYPE", "WEBVIEW_TYPE_PAY");

        bundle.putString("ExtraData" ,extrasData);
        bundle.putString("ProductId",pcode);
        bundle.putString("ProductName",productName);
        bundle.putInt("ProductPrice",productPrice);
        bundle.putString("OrderId",orderId);
        bundle.putString("Payment_Partner",payChannel);

        webViewFragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragmentNotBack(webViewFragment);
    }


    /**
     * Opens the network check screen, portrait or landscape per SdkConfig, replacing the current
     * fragment; the game server URL, role data and onlyCloseThis go in as arguments.
     */
    public void showNetworkTest(Activity activity, String gameServerUrl, String serverId, String roleUid, String roleName, ArrayList<String> tags, HashMap<String, String> customField, Boolean onlyCloseThis) {

        AbsFragment netCheckFragment;

        if (SdkConfig.getIsPortrait()) {
            netCheckFragment = new NetCheckPortraitFragment();
        } else {
            netCheckFragment = new NetCheckFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("GameServerUrl", gameServerUrl);
        bundle.putString("serverId", serverId);
        bundle.putString("roleUid", roleUid);
        bundle.putString("roleName", roleName);
        bundle.putStringArrayList("tags", tags);
        bundle.putSerializable("customField", customField);
        bundle.putBoolean("onlyCloseThis", onlyCloseThis);

        netCheckFragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(netCheckFragment);
    }

    /**
     * Sends sourceText to the server check and reports back through one result map built before
     * the request. LEGALITY is true only on success with a non-null entity whose isSafe is true; a
     * failure always gives false with the server's code and message.
     */
    public void queryTextLegality(final Activity activity, final String sourceText) {
        final HashMap<String, Object> queryTextLegalityResult = ToUnityResult.buildQueryTextLegalityResult(sourceText);
        mCoreService.checkText(activity, sourceText, new CallBack<CheckTextEntity>() {
            @Override
            public void onSuccess(ResponseMod<CheckTextEntity> result) {

                CheckTextEntity entity = result.data;
                queryTextLegalityResult.put("R_CODE", 0);
                queryTextLegalityResult.put("R_MSG", "success");
                queryTextLegalityResult.put("LEGALITY", entity != null && entity.isSafe());
                // SOURCE_TEXT is the server's raw input when present, else the text passed in.
                queryTextLegalityResult.put("SOURCE_TEXT", entity != null && entity.getRawInput() != null ? entity.getRawInput() : sourceText);
                SdkCallBackManager.getCallBack().onCallBack(queryTextLegalityResult);
            }

            @Override
            public void onFail(ResponseMod<CheckTextEntity> result) {

                CheckTextEntity entity = result.data;
                queryTextLegalityResult.put("R_CODE", result.code);
                queryTextLegalityResult.put("R_MSG", result.msg);
                queryTextLegalityResult.put("LEGALITY", false);
                queryTextLegalityResult.put("SOURCE_TEXT", entity != null && entity.getRawInput() != null ? entity.getRawInput() : sourceText);
                SdkCallBackManager.getCallBack().onCallBack(queryTextLegalityResult);
            }
        });
    }

    /**
     * Callback through which DeviceUtils.initDeviceId signals that a device id is ready; initSdk
     * continues setup inside it.
     */
    public interface OnProcessCallback {
        void onProcessNext(String deviceId);
    }

}
