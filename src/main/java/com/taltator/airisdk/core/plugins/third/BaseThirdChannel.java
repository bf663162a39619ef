/*
 * Drives a multi-step account flow for one third-party platform: an optional captcha gate, a
 * server login or quick login, a user-detail fetch, then post-login steps before the final result
 * goes to the wrapped callBack. The steps are chained through OnProcessCallback continuations, and
 * each step calls onProcessNext to hand control on; a step that does not call it halts the chain
 * there, usually while a dialog or fragment waits for the user. All steps share the activity,
 * callBack, authHelp, loginService and bufAuthBean fields, which release() nulls. Subclasses
 * supply showAgreement, loginBindFail and beforePay, and the link and unlink flows reuse the same
 * auth helper and service.
 */
package com.taltator.airisdk.core.plugins.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.SdkData;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.fragment.AbsFragment;
import com.taltator.airisdk.core.fragment.AgreementBaseFragment;
import com.taltator.airisdk.core.fragment.AgreementSelectFragment;
import com.taltator.airisdk.core.fragment.AgreementViewFragment;
import com.taltator.airisdk.core.fragment.BackgroundAct;
import com.taltator.airisdk.core.fragment.FragmentOperateManager;
import com.taltator.airisdk.core.fragment.LoginActivity;
import com.taltator.airisdk.core.fragment.LoginEmailFragment;
import com.taltator.airisdk.core.fragment.LoginLinkEmailFragment;
import com.taltator.airisdk.core.fragment.LoginQuickFragment;
import com.taltator.airisdk.core.fragment.NullFragment;
import com.taltator.airisdk.core.fragment.OnLRClickCallBack;
import com.taltator.airisdk.core.fragment.TipDialog;
import com.taltator.airisdk.core.fragment.TipErrorDialog;
import com.taltator.airisdk.core.fragment.TaltatorNicknameDialog;
import com.taltator.airisdk.core.model.AgreementEntity;
import com.taltator.airisdk.core.model.AgreementVersion;
import com.taltator.airisdk.core.model.GTCaptchaEntity;
import com.taltator.airisdk.core.model.LoginEntity;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.UserDetailEntity;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.plugins.core.CoreService;
import com.taltator.airisdk.core.utils.AiRiUtils;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.DeviceUtils;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录流程基类
 */

public abstract class BaseThirdChannel {

    /**
     * Continuation for one step of the chain; whoever receives it decides when, or whether, the
     * next step runs.
     */
    public interface OnProcessCallback {
        /**
         * 执行完一步之后触发，回调到登录主体流程继续往下走
         */
        void onProcessNext();
    }

    /**
     * Same continuation idea as OnProcessCallback, but the next step also receives the ResponseMod
     * produced by the step before it.
     */
    public interface OnParamProcessCallback<T> {
        /**
         * 执行完一步之后触发，回调到登录主体流程继续往下走
         */
        void onParamProcessNext(ResponseMod<T> mod);
    }

    /**
     * Latest third-party auth result, set by each successful auth callback and cleared on login
     * auth failure; userLogin, linkUser and unlinkUser read their uid, token, user name and secret
     * from it.
     */
    protected ThirdAuthBean bufAuthBean;
    /**
     * Platform helper that fetches the third-party token and reports getThirdPlatformType, which
     * every flow here passes on as the platform or slaveId value.
     */
    protected BaseThirdAuthHelp authHelp;

    protected Activity activity;
    /**
     * Set only by the three-argument constructor, and then always the wrapper built there; with
     * the one-argument constructor it stays null, as do authHelp and loginService.
     */
    protected CallBack<HashMap<String, Object>> callBack;

    protected BaseUserService loginService;

    /**
     * Snapshot taken at construction of whether the current user already had a non-empty
     * loginToken; nothing here refreshes it later.
     */
    protected boolean isCache;

    /**
     * Keeps subclasses from being built without an activity.
     */
    private BaseThirdChannel() {
    }

    /**
     * Sets only the activity, so any flow that touches authHelp, loginService or callBack needs
     * the three-argument constructor instead.
     */
    protected BaseThirdChannel(Activity activity) {
        this.activity = activity;
    }

    protected BaseThirdChannel(Activity activity, BaseThirdAuthHelp authHelp,
                               CallBack<HashMap<String, Object>> callBack) {
        // Kept for dialogs, captcha, Firebase consent and auth requests; several dialog steps look
        // up the current activity instead, because earlier steps may have moved to another screen.
        this.activity = activity;
        // A failure handed on through callBack also reaches the game when needCallBackWhenFail
        // asked for it.
        this.callBack = new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                // Success passes straight through to the caller's callback; only failures get the
                // extra forwarding below.
                callBack.onSuccess(result);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                // The flag is read when the failure happens, not at construction, so
                // needCallBackWhenFail may be called any time before the flow fails; a failure
                // whose data map is null is not forwarded.
                if (callBackWhenFail && result.data != null) {
                    SdkCallBackManager.getCallBack().onCallBack(result.data);
                }
                // The caller's own onFail always runs, after the optional forward, whatever the
                // flag says.
                callBack.onFail(result);
            }
        };
        // All login, link and unlink flows below go through this helper, and onActivityResult
        // forwards to it as well.
        this.authHelp = authHelp;
        // A fresh service per channel instance; release() drops it.
        loginService = new BaseUserService();
        isCache = !TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken);
    }

    /**
     * Subclasses decide whether agreements must be shown and must call onProcessNext to let the
     * nickname step and the final success run; showENAndJPAgreement is a ready-made version of
     * this.
     */
    protected abstract void showAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback);

    /**
     * 登录绑定失败类型，由子类具体实现
     */
    protected abstract void loginBindFail(OnProcessCallback onProcessCallback);

    /**
     * Defaults to false, so failures reach only the caller's callback until
     * needCallBackWhenFail(true) is called.
     */
    private  boolean callBackWhenFail = false;

    /**
     * For code 100233 this step never calls onProcessCallback; the outcome depends on the dialog,
     * where Continue re-enters userDetail through toRebornAccount. Every other code moves straight
     * on, which in onUserDetailFail reports the failure.
     */
    protected void userDetailFail(final int platform, String uid, String token, final NetResponseMod<UserDetailEntity> resultMod, final OnProcessCallback onProcessCallback) {
        // 账号已注销
        if(resultMod.code == 100233){
            // When the current activity is already a BackgroundAct, the dialog is shown on it with
            // isTaltator true, so Cancel leaves that activity open. Otherwise a BackgroundAct is
            // opened only to host the dialog, and Cancel finishes it.
            if (activity instanceof BackgroundAct) {
                getTipDialog((BackgroundAct) activity,true,platform,uid,token,resultMod);
            } else {
                // The callback hands back the BackgroundAct that was opened, and the dialog is
                // built on that activity rather than on the field.
                BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                    @Override
                    public void onShowDialogFragment(BackgroundAct backgroundAct) {
                        getTipDialog(backgroundAct,false,platform,uid,token,resultMod);
                    }
                });
            }
        }else{
            // Any other failure code skips the dialog and lets the caller report the error.
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * Builds the notice text by putting the destroy time in place of the time tag. For example, if
     * the notice string contains the tag text and time is non-empty, every copy of the tag is
     * swapped for time; an empty time leaves the tag text in place.
     */
    private void getTipDialog(final android.app.Activity activity,boolean isTaltator,final int platform, final String uid, final String token,final NetResponseMod<UserDetailEntity> resultMod){
        TipErrorDialog.Builder builder = new TipErrorDialog.Builder(activity);
        String time = resultMod.data.getDestroy().getDestroyAtStr();
        String cool_login = activity.getResources().getText(R.string.text_delete_cool_login).toString();
        if(!TextUtils.isEmpty(time)){
            String label = activity.getResources().getText(R.string.text_delete_time_tag).toString();
            // String.replace swaps the literal label text, not a pattern, and replaces every
            // occurrence.
            cool_login = cool_login.replace(label,time);
        }
        builder.setClose(true)
                .setTitle(activity.getString(R.string.delete_notice))
                .setText(cool_login)
                .setOnLeftClickListener(activity.getString(R.string.login_cancel), activity.getResources().getColor(R.color.c_000000), R.drawable.bg_stroke_000000, new TipErrorDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipErrorDialog dialog) {
                        dialog.cancel();
                        // False means the BackgroundAct was opened only to host this dialog, so
                        // closing it also returns the user to the screen underneath.
                        if(!isTaltator) {
                            activity.finish();
                        }
                    }
                }).setOnRightClickListener(activity.getString(R.string.login_continue), new TipErrorDialog.OnRightClickCallBack() {
            @Override
            public void onRightClick(TipErrorDialog dialog) {
                dialog.cancel();
                // Continue runs the account restore with the same platform, uid and token that
                // failed.
                toRebornAccount(platform,uid,token);
            }
        }).build().show();
    }

    /**
     * Shows progress and calls rebornAccount. On success it rebuilds a minimal LoginEntity from
     * the uid and token and re-enters userDetail; on failure it hides progress, shows the error
     * and sends the data only to SdkCallBackManager, so callBack gets neither result on that path.
     */
    private void toRebornAccount(final int platform, final String uid, final String token) {
        TipUtil.getInstance().showProgressView();
        loginService.rebornAccount(uid, token, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                LoginEntity loginEntity = new LoginEntity();
                // An isNew of 0 keeps userDetail from sending the account-creation analytics event
                // for a restored account.
                loginEntity.setIsNew(0);
                LoginEntity.UserInfoBean userInfoBean =new LoginEntity.UserInfoBean();
                userInfoBean.setID(uid);
                userInfoBean.setToken(token);
                loginEntity.setUserInfo(userInfoBean);
                userDetail(platform, loginEntity);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(resultMod.code, resultMod.msg);
                SdkCallBackManager.getCallBack().onCallBack(resultMod.data);
            }
        });
    }


    /**
     * Fetches the three agreement versions and builds each stored value as language plus server
     * version; for example, language "ja" and version "3" become "ja3". A type missing from the
     * reply stays unset. On failure the app config defaults are used with the same prefix, and
     * both paths then go to enableShowAgreement.
     */
    protected void updateAgreementVersion(final OnProcessCallback onProcessCallback) {
        List<String> queryParams = new ArrayList<>();
        queryParams.add("user_agreement");
        queryParams.add("privacy_agreement");
        queryParams.add("credit_investigation");

        CoreService coreService = new CoreService();
        final AgreementVersion agreementVersion = new AgreementVersion();
        // With multi-language agreements enabled, the prefix is the app language; otherwise it is
        // the language of the locale mapped from the asset config's area, lowercased first.
        String finalLanguage = SdkConfig.getAppConfig().ENABLE_MULTI_LANG_AGREEMENT ? AppUtils.getAppLanguage()
                : AppUtils.getLocaleFromArea(SdkConfig.getCurrentAssetConfig().getArea().toLowerCase()).getLanguage();

        // 拉取最新协议版本号
        coreService.getUserAgreement(queryParams, true, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> resultMod) {
                if (resultMod.data != null && resultMod.data.getAgreement() != null) {
                    List<AgreementEntity.Agreement> agreementList = resultMod.data.getAgreement();
                    // Unknown types and null entries are skipped; if a type repeats, its last
                    // entry wins.
                    for (int i = 0; i < agreementList.size(); i++) {
                        AgreementEntity.Agreement item = agreementList.get(i);
                        if (item != null) {
                            if (TextUtils.equals(item.getType(), "user_agreement")) {
                                agreementVersion.setUser(finalLanguage + item.getVersion());
                            } else if (TextUtils.equals(item.getType(), "privacy_agreement")) {
                                agreementVersion.setPri(finalLanguage + item.getVersion());
                            } else if (TextUtils.equals(item.getType(), "credit_investigation")) {
                                agreementVersion.setCredit(finalLanguage + item.getVersion());
                            }
                        }
                    }
                }
                // Progress is hidden before any agreement or nickname screen appears, so that
                // screen is not covered by it.
                TipUtil.getInstance().dismissProgressView();
                enableShowAgreement(agreementVersion, onProcessCallback);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> resultMod) {
                // Fallback when the request fails: the built-in config versions take the same
                // language prefix, so they compare in the same form as server values.
                agreementVersion.setUser(finalLanguage + SdkConfig.getAppConfig().USER_AGREEMENT);
                agreementVersion.setPri(finalLanguage + SdkConfig.getAppConfig().PRIVACY_AGREEMENT);
                agreementVersion.setCredit(finalLanguage + SdkConfig.getAppConfig().CREDIT_INVESTIGATION);
                TipUtil.getInstance().dismissProgressView();
                enableShowAgreement(agreementVersion, onProcessCallback);
            }
        });
    }


    /**
     * Either way the nickname step runs before onProcessCallback, and when agreements are on it
     * waits until showAgreement continues.
     */
    protected void enableShowAgreement(final AgreementVersion version, final OnProcessCallback onProcessCallback) {
        // 未开启协议功能，跳过协议显示
        if (!SdkConfig.getAppConfig().ENABLE_AGREEMENT) {
            // 显示昵称
            showNickname(onProcessCallback);
        } else {
            // 开启了协议功能，校验是否需要展示
            showAgreement(version, new OnProcessCallback() {
                @Override
                public void onProcessNext() {
                    // 显示昵称
                    showNickname(onProcessCallback);
                }
            });
        }
    }

    /**
     * Asks for a nickname only when the current user has a pass ID but no pass name; otherwise the
     * chain continues at once.
     */
    protected void showNickname(final OnProcessCallback onProcessCallback) {
        final UserConfig userConfig = UserConfig.getCurrentUser();
        // 注册了YostarPass 并且没有设置昵称
        if (!TextUtils.isEmpty(userConfig.taltatorPassID) && TextUtils.isEmpty(userConfig.taltatorPassName)) {
            // Uses the activity in front now rather than the field, since earlier steps may have
            // opened a login or background screen.
            final Activity activity = MyActivityManager.getInstance().getCurrentActivity();
            if (activity instanceof BackgroundAct) {
                // 唯一DialogFragment，需要移除当前fragment
                FragmentOperateManager.getInstance().replaceFragment(new NullFragment());
                // Only the dialog's left button continues the chain, so the flow pauses here until
                // the user presses it.
                getNicknameDialog(activity, onProcessCallback).show();
            } else if (activity instanceof LoginActivity) {
                // 唯一DialogFragment，需要移除当前fragment
                FragmentOperateManager.getInstance().replaceFragmentLogin(new NullFragment());
                getNicknameDialog(activity, onProcessCallback).show();
            } else {
                // Neither host screen is in front, so LoginActivity opens one and the dialog is
                // built on the activity it hands back.
                LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                    @Override
                    public void onShowDialogFragment(BackgroundAct backgroundAct) {
                        getNicknameDialog(backgroundAct, onProcessCallback).show();
                    }
                });
            }
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * Only the left button is wired: it closes the dialog and then continues the chain, so success
     * is reported after the nickname step.
     */
    public TaltatorNicknameDialog getNicknameDialog(android.app.Activity activity, final OnProcessCallback onProcessCallback) {
        return new TaltatorNicknameDialog.Builder(activity)
                .setOnLeftClickListener(activity.getString(R.string.enter_game), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TaltatorNicknameDialog dialog) {
                        dialog.cancel();
                        onProcessCallback.onProcessNext();
                    }
                }).build();
    }

    /**
     * Sets whether failures passed through callBack are also sent to SdkCallBackManager; see the
     * constructor's wrapper.
     */
    public void needCallBackWhenFail(boolean needCallBack)
    {
        this.callBackWhenFail = needCallBack;
    }

    /**
     * 使用已有的账号凭证进行游戏登录
     *
     * @param slaveId
     * @param openId
     * @param token
     */
    public void sessionLogin(int slaveId, String openId, String token) {
        // Stored credentials skip the first-login request and go through quickLogin, which still
        // applies the captcha gate.
        quickLogin(slaveId, openId, token);
    }

    /**
     * 游客登录
     */
    public void guestLogin() {
        // Reuses the stored guest uid and token when both are present; if either is empty, a first
        // login is made with the device ID as uid, the system model as user name, an empty token
        // and manageAccounts 0.
        String openId = UserConfig.getCurrentUser().loginGuestUid;
        String token = UserConfig.getCurrentUser().loginGuestToken;
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
            sessionLogin(authHelp.getThirdPlatformType(), openId, token);
        } else {
            userLogin(authHelp.getThirdPlatformType(), DeviceUtils.getDeviceId(), "", DeviceUtils.getSystemModel(), "", 0);
        }
    }


    /**
     * 邮箱登录
     */
    public void emailLogin(AbsFragment fragment) {
        // Only a LoginEmailFragment is accepted; the login starts later, when that fragment
        // reports a successful auth through the callback set here.
        if (fragment instanceof LoginEmailFragment) {
            ((LoginEmailFragment) fragment).setAuthCallBack(new CallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                    bufAuthBean = resultMod.data;
                    // manageAccounts is 1 on the JP channel and 0 otherwise; realLogin resends 0
                    // when loginBindFail lets it retry.
                    userLogin(authHelp.getThirdPlatformType(), bufAuthBean.third_uid, bufAuthBean.third_token, bufAuthBean.third_user, bufAuthBean.twitter_authSecret, SdkConfig.isJpChannel() ? 1 : 0);
                }

                @Override
                public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                    TipUtil.getInstance().dismissProgressView();
                    bufAuthBean = null;
                    HashMap<String, Object> result = ToUnityResult.buildLoginResult(authHelp.getThirdPlatformType());
                    result.put("R_CODE", resultMod.code);
                    result.put("R_MSG", resultMod.msg);
                    // The ResponseMod message is the SDK's text looked up for the code, while
                    // R_MSG in the map keeps the auth step's own message.
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(resultMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), resultMod.code), result));
                }
            });
        } else {
            // Any other fragment type only logs, and callBack is never told.
            LogUtil.e("emailDefaultLogin 参数错误");
        }
    }


    /**
     * 第三方登录
     */
    public void thirdPlatformLogin() {
        // thirdPlatformLogin, linkSocial and unLinkSocial pass ACTION_LOGIN, ACTION_LINK and
        // ACTION_UNLINK as request codes to the same authHelp. onActivityResult forwards every
        // result to it.
        authHelp.requestAuthToken(SdkConst.ACTION_LOGIN, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                // Progress is shown before the captcha gate; if the captcha fails, jiyanAuth hides
                // it again.
                TipUtil.getInstance().showProgressView();
                bufAuthBean = resultMod.data;
                // Posts to the UI thread so the captcha and progress views start on the main
                // thread, whatever thread delivered the auth result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userLogin(authHelp.getThirdPlatformType(), bufAuthBean.third_uid, bufAuthBean.third_token, bufAuthBean.third_user, bufAuthBean.twitter_authSecret, SdkConfig.isJpChannel() ? 1 : 0);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                bufAuthBean = null;
                HashMap<String, Object> result = ToUnityResult.buildLoginResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", resultMod.code);
                result.put("R_MSG", resultMod.msg);
                // Auth failures bypass the captcha and server calls and go straight to the caller
                // with a login-shaped result map.
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(resultMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), resultMod.code), result));
            }
        });
    }


    /**
     * 极验行为校验，未开启时直接进入下一步
     *
     * @param slaveId           渠道Id
     * @param onProcessCallback 校验通过后的回调
     */
    private void jiyanAuth(final int slaveId, final OnProcessCallback onProcessCallback) {
        // With the gate off, or once the captcha passes, the continuation runs. A status of false
        // only logs, so neither the continuation nor callBack runs in that case.
        if (SdkConfig.getAppConfig().GEETEST_ENABLE) {
            final String geetestId = SdkConfig.getAppConfig().GEETEST_ID;
            // Clears any captcha result kept from an earlier attempt before a new check starts.
            SdkData.setGTCaptchaEntity(null);
            GTCaptcha4Config.Builder configBuilder = new GTCaptcha4Config.Builder();
            // The captcha language follows the channel: JP, then KR, and every other channel falls
            // back to the English setting.
            if (SdkConfig.isJpChannel()) {
                configBuilder.setLanguage("jpn");
            } else if (SdkConfig.isKrChannel()) {
                configBuilder.setLanguage("kor");
            } else {
                configBuilder.setLanguage("eng");
            }
            // Not cancelable by touching outside; the timeout value passed to the library is
            // 10000.
            GTCaptcha4Config config = configBuilder.setDebug(false).setTimeOut(10000).setCanceledOnTouchOutside(false).build();
            GTCaptcha4Client.getClient(activity).init(geetestId, config)
                    .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                        @Override
                        public void onSuccess(boolean status, String response) {
                            if (status) {
                                GTCaptchaEntity captchaEntity = GsonUtils.gsonToBean(response, GTCaptchaEntity.class);
                                SdkData.getInstance();
                                // The parsed captcha result is stored in SdkData before the next
                                // step runs, so it is in place before the login request is made.
                                SdkData.setGTCaptchaEntity(captchaEntity);
                                onProcessCallback.onProcessNext();
                            } else {
                                LogUtil.e("GTCaptcha4:status:" + status + ";response:" + response);
                            }
                        }
                    }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                        @Override
                        public void onFailure(String error) {
                            TipUtil.getInstance().dismissProgressView();
                            LogUtil.e("GTCaptcha4:error:" + error);
                            // The failure is reported with code 100310, the library's error text
                            // in R_MSG, and the same code plus the captcha ID sent to analytics
                            // when that component is present.
                            HashMap<String, Object> result = ToUnityResult.buildLoginResult(slaveId);
                            result.put("R_CODE", 100310);
                            result.put("R_MSG", error);
                            callBack.onFail(new ResponseMod<HashMap<String, Object>>(100310, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100310), result));
                            IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (iAnalyticsComponent != null) {
                                iAnalyticsComponent.yostarsdk_behavior_check(String.valueOf(100310), error, geetestId, "");
                            }
                        }
                    }).verifyWithCaptcha();
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * 用户第一次登录游戏
     *
     * @param slaveId        渠道Id
     * @param uid            渠道方uid
     * @param token          渠道方token
     * @param userName       渠道方账号名
     * @param twitterSecret  twitter的secret，twitter独有
     * @param manageAccounts
     */
    protected void userLogin(final int slaveId, final String uid, final String token, final String userName, final String twitterSecret, final int manageAccounts) {
        // Every first-time login goes through the captcha gate; the server request runs only from
        // its continuation.
        jiyanAuth(slaveId, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                realLogin(slaveId, uid, token, userName, twitterSecret, manageAccounts);
            }
        });
    }

    /**
     * On success, moves on to the user-detail fetch with the returned entity. Codes 100900 and
     * 100902 go to the subclass's loginBindFail, which may retry; every other failure goes to
     * callBack.
     */
    private void realLogin(final int slaveId, final String uid, final String token, final String userName, final String twitterSecret,
                           final int manageAccounts) {
        TipUtil.getInstance().showProgressView();
        loginService.userLogin(slaveId, uid, token, userName, twitterSecret, manageAccounts, new LoginCallBack<LoginEntity>() {
            @Override
            public void onSuccess(NetResponseMod<LoginEntity> resultMod) {
                // 登录请求成功，获取返回数据
                final LoginEntity loginEntity = resultMod.data;
                // 进行下一步拉取用户信息接口
                userDetail(slaveId, loginEntity);
            }

            @Override
            public void onFail(NetResponseMod<LoginEntity> resultMod) {
                // Hidden before loginBindFail, so any UI the subclass shows is not covered by the
                // progress view.
                TipUtil.getInstance().dismissProgressView();
                if (resultMod.code == 100900 || resultMod.code == 100902) {
                    loginBindFail(new OnProcessCallback() {
                        @Override
                        public void onProcessNext() {
                            // The retry calls realLogin directly, so it skips the captcha, and it
                            // always sends manageAccounts 0; a retry that gets the same code again
                            // reaches loginBindFail again.
                            realLogin(slaveId, uid, token, userName, twitterSecret, 0);
                        }
                    });
                } else {
                    callBack.onFail(resultMod.toResponseMod());
                }
            }
        });
    }

    /**
     * Runs first in handleQuickDetail, so the push token is sent once any login produces user
     * details.
     */
    private void pushToken(){
        //提交推送相关token
        PluginManage.loadPushComponent().onPushCommit();
    }

    /**
     * 已有账号登录游戏
     *
     * @param slaveId 渠道Id
     * @param openId  渠道方uid
     * @param token   渠道方token
     */
    protected void quickLogin(final int slaveId, final String openId, final String token) {
        // Sends the stored credentials after the captcha gate; the reply already holds the user
        // details, so this path skips userDetail and goes straight to handleQuickDetail.
        jiyanAuth(slaveId, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                TipUtil.getInstance().showProgressView();
                loginService.quickLogin(slaveId, openId, token, new LoginCallBack<UserDetailEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<UserDetailEntity> resultMod) {
                        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (iAnalyticsComponent != null) {
                            UserDetailEntity.TaltatorPass taltatorPass = resultMod.data.getTaltator();
                            // The analytics pass uid falls back to an empty string when the reply
                            // has no pass block or its ID is empty.
                            String taltatorUid = taltatorPass != null && !TextUtils.isEmpty(taltatorPass.getID()) ? taltatorPass.getID() : "";
                            iAnalyticsComponent.ysdk_user_login(AiRiUtils.transPlatform(slaveId), resultMod.data.getUserInfo().getID(), taltatorUid);
                        }
                        handleQuickDetail(resultMod);
                    }

                    @Override
                    public void onFail(NetResponseMod<UserDetailEntity> resultMod) {
                        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (iAnalyticsComponent != null) {
                            iAnalyticsComponent.ysdk_user_login(AiRiUtils.transPlatform(slaveId), openId, "");
                        }
                        TipUtil.getInstance().dismissProgressView();
                        // The openId and token are handed on so a deleted-account dialog can
                        // restore this same account.
                        onUserDetailFail(slaveId, openId, token, resultMod);
                    }
                });
            }
        });
    }

    /**
     * 登录后拉取用户信息
     *
     */
    protected void userDetail(final int slaveId, final LoginEntity loginEntity) {
        // Fetches details with the uid and token from the login reply. Analytics send the creation
        // event only when isNew is 1 and the login event whenever that component exists, on
        // failure as well as success.
        TipUtil.getInstance().showProgressView();
        final String openId = loginEntity.getUserInfo().getID();
        final String token = loginEntity.getUserInfo().getToken();
        loginService.userDetail(slaveId, openId, token, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> resultMod) {
                IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                if (iAnalyticsComponent != null) {
                    UserDetailEntity.TaltatorPass taltatorPass = resultMod.data.getTaltator();
                    String taltatorUid = taltatorPass != null && !TextUtils.isEmpty(taltatorPass.getID()) ? taltatorPass.getID() : "";
                    // New accounts get the creation event before the login event, so both are
                    // logged for a first login.
                    if (loginEntity.getIsNew() == 1) {
                        iAnalyticsComponent.create(AiRiUtils.transPlatform(slaveId), resultMod.data.getUserInfo().getID(), taltatorUid);
                    }
                    iAnalyticsComponent.ysdk_user_login(AiRiUtils.transPlatform(slaveId), resultMod.data.getUserInfo().getID(), taltatorUid);
                }
                handleQuickDetail(resultMod);
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> resultMod) {
                IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                if (iAnalyticsComponent != null) {
                    if (loginEntity.getIsNew() == 1) {
                        iAnalyticsComponent.create(AiRiUtils.transPlatform(slaveId), openId, "");
                    }
                    iAnalyticsComponent.ysdk_user_login(AiRiUtils.transPlatform(slaveId), openId, "");
                }
                TipUtil.getInstance().dismissProgressView();
                // The uid and token from the login reply are handed on so the deleted-account
                // dialog can restore this account.
                onUserDetailFail(slaveId, loginEntity.getUserInfo().getID(), loginEntity.getUserInfo().getToken(), resultMod);
            }
        });
    }

    /**
     * The shared post-login sequence for quickLogin and userDetail: push token, Firebase consent,
     * Adjust consent, then the email prompt, and then either a PGS bind when a PGS token is stored
     * or the final success steps.
     */
    private void handleQuickDetail(final NetResponseMod<UserDetailEntity> resultMod) {
        pushToken();
        setGoogleConsentMode();
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if(analyticsComponent != null){
            analyticsComponent.setAdjustConsentMode(true);
        }
        // Everything after the email step waits in this continuation, so a shown link-email
        // fragment holds up the PGS bind and the success result.
        bindEmail(resultMod.data, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                String pgsToken = UserConfig.getPGSToken();
                if (!TextUtils.isEmpty(pgsToken)) {
                    pgsBind(pgsToken, resultMod);
                } else {
                    onUserDetailSuccess(resultMod);
                }
            }
        });
    }

    /**
     * Only when SdkConfig.getEuropeUnion is true, all four Firebase consent types are set to
     * GRANTED; otherwise consent is left as it is.
     */
    private void setGoogleConsentMode() {
        if (SdkConfig.getEuropeUnion()) {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            // Uses the activity field as context, so this must run before release().
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
            analytics.setConsent(consent);
        }
    }

    /**
     * An account counts as having a linked email when any key has type "taltator". The prompt also
     * requires isOverLoginLinkEmail7 for the stored login uid. Only the fragment's success
     * callback continues the chain.
     */
    protected void bindEmail(final UserDetailEntity userDetailEntity, final OnProcessCallback onProcessCallback) {
        // 开启迁移弹窗功能 并且 未绑定邮箱
        boolean needShowBindEmail = false;

        // With MIGRATE_POPUP off, the prompt is never shown and the chain continues at once.
        if (SdkConfig.getAppConfig().MIGRATE_POPUP) {
            boolean existEmail = false;
            List<UserDetailEntity.KeysBean> keys = userDetailEntity.getKeys();
            if (keys != null && keys.size() > 0) {
                for (UserDetailEntity.KeysBean keysBean : keys) {
                    if (TextUtils.equals("taltator", keysBean.getType())) {
                        existEmail = true;
                        break;
                    }
                }
            }

            // Example: keys holding only a "google" entry, with isOverLoginLinkEmail7 true for the
            // stored uid, show the prompt; a "taltator" key anywhere in the list, or a false
            // check, skips it.
            needShowBindEmail = !existEmail && SdkConfig.isOverLoginLinkEmail7(UserConfig.getCurrentUser().loginUid);
        }
        if (needShowBindEmail) {
            // Progress is hidden so the link-email fragment is visible and can be used.
            TipUtil.getInstance().dismissProgressView();
            LoginLinkEmailFragment linkEmailFragment = new LoginLinkEmailFragment();
            linkEmailFragment.setAuthCallBack(new CallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                    onProcessCallback.onProcessNext();
                }

                @Override
                public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                }
            });
            // Put into the login container; from here the chain resumes only through the
            // fragment's success callback.
            FragmentOperateManager.getInstance().replaceFragmentLogin(linkEmailFragment);
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * On success, shows the bind notice only when isOverPGSBind30 is true and otherwise finishes,
     * sending the bind analytics event either way. Conflict codes open a dialog, code 400137 may
     * show the not-bound notice, and any other failure still finishes the login.
     */
    private void pgsBind(String pgsToken, final NetResponseMod<UserDetailEntity> resultMod) {
        loginService.pgsBind(pgsToken, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> bindResult) {
                if (SdkConfig.isOverPGSBind30()) {
                    TipUtil.getInstance().dismissProgressView();
                    showPGSAgreementDialog(false, resultMod);
                } else {
                    onUserDetailSuccess(resultMod);
                }
                IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                if (iAnalyticsComponent != null) {
                    //绑定成功
                    iAnalyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(SdkConst.LOGINPLATFORM_GOOGLE_GAME_PLAY));
                }
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> bindResult) {
                // A failed bind never fails the login; each branch ends in a dialog or in
                // onUserDetailSuccess.
                switch (bindResult.code) {
                    case 400138:
                    case 400200:
                    case 400201:
                        TipUtil.getInstance().dismissProgressView();
                        // The three conflict codes share one dialog, which picks its text from the
                        // code.
                        showPGSConflictDialog(bindResult.code, resultMod);
                        break;
                    case 400137:
                        // Only when isOverPGSNotbind30 is true is the not-bound notice shown;
                        // otherwise the login finishes silently.
                        if (SdkConfig.isOverPGSNotbind30()) {
                            TipUtil.getInstance().dismissProgressView();
                            showPGSAgreementDialog(true, resultMod);
                        } else {
                            onUserDetailSuccess(resultMod);
                        }
                        break;
                    default:
                        onUserDetailSuccess(resultMod);
                        break;
                }
            }
        });
    }

    private void showPGSConflictDialog(final int code, final NetResponseMod<UserDetailEntity> resultMod) {
        // The dialog is placed on the activity in front now, and if that is not a BackgroundAct
        // one is opened through LoginActivity to host it.
        android.app.Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof BackgroundAct) {
            getPGSConflictDialog(activity, code, resultMod).show();
        } else {
            LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct backgroundAct) {
                    getPGSConflictDialog(backgroundAct, code, resultMod).show();
                }
            });
        }
    }

    /**
     * The text comes from the conflict code; any code other than the three handled leaves it
     * empty. Cancel signs out the current user and reopens the account center, ending the flow
     * without a callBack result; Continue forces a rebind.
     */
    private TipDialog getPGSConflictDialog(android.app.Activity activity, final int code, final NetResponseMod<UserDetailEntity> resultMod) {
        String content = "";
        switch (code) {
            case 400138:
                content = activity.getString(R.string.taltator_pgs_has_bind);
                break;
            case 400200:
                content = activity.getString(R.string.pgs_has_bind);
                break;
            case 400201:
                content = activity.getString(R.string.yostarpass_has_bind);
                break;
        }
        TipDialog.Builder builder = new TipDialog.Builder(activity);

        return builder.setClose(false)
                .setText(content)
                .setOnLeftClickListener(activity.getString(R.string.login_cancel_1), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog dialog) {
                        dialog.cancel();
                        UserConfig currentUser = UserConfig.getCurrentUser();
                        // A local guest login also removes the stored guest, so reopening the
                        // account center does not sign back in with it.
                        if (currentUser.isLoginLocalGuest()) {
                            currentUser.removeGuestAndCurrentUser();
                        } else {
                            currentUser.removeCurrentUser();
                        }
                        // Reopened with the guest-default setting, so the user picks a login again
                        // instead of the flow continuing.
                        CoreComponent.getInstance().reopenAccountCenter(UserConfig.isGuestDefaultLogin());
                    }
                }).setOnRightClickListener(activity.getString(R.string.login_continue_1), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        PGSReBind(resultMod);
                    }
                }).build();
    }

    /**
     * Runs only with a stored PGS token; the rebind then follows the same success handling as
     * pgsBind, and a rebind failure still finishes the login.
     */
    private void PGSReBind(final NetResponseMod<UserDetailEntity> resultMod) {
        String pgsToken = UserConfig.getPGSToken();
        if (!TextUtils.isEmpty(pgsToken)) {
            TipUtil.getInstance().showProgressView();
            loginService.pgsReBind(pgsToken, new CallBack<HashMap<String, Object>>() {
                @Override
                public void onSuccess(ResponseMod<HashMap<String, Object>> bindResult) {
                    if (SdkConfig.isOverPGSBind30()) {
                        TipUtil.getInstance().dismissProgressView();
                        showPGSAgreementDialog(false, resultMod);
                    } else {
                        onUserDetailSuccess(resultMod);
                    }
                    IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (iAnalyticsComponent != null) {
                        //绑定成功
                        iAnalyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(SdkConst.LOGINPLATFORM_GOOGLE_GAME_PLAY));
                    }
                }

                @Override
                public void onFail(ResponseMod<HashMap<String, Object>> bindResult) {
                    // A failed rebind is ignored, and the login result is still delivered.
                    onUserDetailSuccess(resultMod);
                }
            });
        }
    }

    /**
     * Hosts the bind notice on the activity in front, opening a BackgroundAct through
     * LoginActivity when none is in front.
     */
    private void showPGSAgreementDialog(final boolean isGuest, final NetResponseMod<UserDetailEntity> resultMod) {
        android.app.Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof BackgroundAct) {
            getPGSAgreementDialog(activity, isGuest, resultMod).show();
        } else {
            LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct backgroundAct) {
                    getPGSAgreementDialog(backgroundAct, isGuest, resultMod).show();
                }
            });
        }
    }

    /**
     * isGuest picks the not-bound text over the bound text. The single button records the
     * acknowledgement only when the agreement box is ticked, then shows progress again and
     * finishes the login.
     */
    private TipDialog getPGSAgreementDialog(android.app.Activity activity, final boolean isGuest, final NetResponseMod<UserDetailEntity> resultMod) {
        String content = isGuest ? activity.getString(R.string.pgs_cannot_bind_tip) : activity.getString(R.string.pgs_bind_tip);
        TipDialog.Builder builder = new TipDialog.Builder(activity);

        return builder.setClose(false)
                .setText(content)
                .setAgreement(activity.getString(R.string.pgs_agreement_tip))
                .setOnRightClickListener(activity.getString(R.string.pgs_got_it), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        // An unticked box still lets the login finish; it only skips setting the
                        // matching SdkConfig flag.
                        if (dialog.isCheckAgreement()) {
                            if (isGuest) {
                                SdkConfig.setPGSNotbind30();
                            } else {
                                SdkConfig.setPGSBind30();
                            }
                        }
                        dialog.cancel();
                        TipUtil.getInstance().showProgressView();
                        onUserDetailSuccess(resultMod);
                    }
                }).build();
    }

    /**
     * The final steps: agreement versions, then the agreement screen, then the nickname step, and
     * only after all of them does callBack receive the reply's resultMap with its code and
     * message.
     */
    protected void onUserDetailSuccess(final NetResponseMod<UserDetailEntity> resultMod) {
        updateAgreementVersion(new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(resultMod.code, resultMod.msg, resultMod.resultMap));
            }
        });
    }

    /**
     * The uid and token are handed on for the reborn dialog.
     */
    protected void onUserDetailFail(int platform, String uid, String token, final NetResponseMod<UserDetailEntity> resultMod) {
        // Hands off to userDetailFail, which either shows the deleted-account dialog or reports
        // the failure through callBack.
        userDetailFail(platform, uid, token, resultMod, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                // 正常走完流程，抛出登录错误
                callBack.onFail(resultMod.toResponseMod());
            }
        });
    }

    /**
     * 关联平台
     */
    public void linkSocial() {
        // Requests auth with ACTION_LINK, then asks the server to link that account; unlike login,
        // this path has no captcha gate. Success also sends the bind analytics event, and auth
        // failures return a link-shaped result map.
        authHelp.requestAuthToken(SdkConst.ACTION_LINK, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                // 拉取auth成功后使用auth进行关联
                TipUtil.getInstance().showProgressView();
                bufAuthBean = resultMod.data;
                loginService.linkUser(authHelp.getThirdPlatformType(), bufAuthBean, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                        TipUtil.getInstance().dismissProgressView();
                        // The server reply goes to the caller unchanged, before the analytics
                        // event is sent.
                        callBack.onSuccess(resultMod);
                        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (iAnalyticsComponent != null) {
                            //绑定成功
                            iAnalyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(authHelp.getThirdPlatformType()));
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> resultMod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onFail(resultMod);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildLinkResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", resultMod.code);
                result.put("R_MSG", resultMod.msg);
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(resultMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), resultMod.code), result));
            }
        });
    }

    /**
     * 解关联平台
     */
    public void unLinkSocial() {
        // Same shape as linkSocial, but with ACTION_UNLINK, unlinkUser and an unlink-shaped result
        // map on auth failure; no analytics event is sent.
        authHelp.requestAuthToken(SdkConst.ACTION_UNLINK, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> resultMod) {
                // 拉取auth成功后使用auth解除关联
                TipUtil.getInstance().showProgressView();
                bufAuthBean = resultMod.data;
                loginService.unlinkUser(authHelp.getThirdPlatformType(), bufAuthBean, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onSuccess(resultMod);
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> resultMod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onFail(resultMod);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildUnlinkResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", resultMod.code);
                result.put("R_MSG", resultMod.msg);
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(resultMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), resultMod.code), result));
            }
        });
    }

    /**
     * Payment preparation is left to each platform subclass, which reports the result through the
     * given callback.
     */
    public abstract void beforePay(String extraData, CallBack<HashMap<String, Object>> callBack);

    /**
     * Empty hook; subclasses may override it.
     */
    protected void resultCancelLogin() {
    }

    /**
     * The host activity must forward its results here, or auth flows that finish through an
     * activity result never call back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authHelp.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops every shared reference; callbacks still pending read these fields, so call it only
     * once no flow is running.
     */
    public void release() {
        authHelp = null;
        loginService = null;
        activity = null;
        callBack = null;
        bufAuthBean = null;
    }

    /**
     * Shows an agreement screen only when the user or privacy agreement changed. When both
     * changed, the select fragment is used; when only one changed, the view fragment opens on that
     * type with its button enabled. The credit version is not checked here.
     */
    protected void showENAndJPAgreement(final AgreementVersion version, final OnProcessCallback onProcessCallback) {
        // 检查是否有更新协议
        if (SdkConfig.isUserAgreementUpdate(version) || SdkConfig.isPrivacyAgreementUpdate(version)) {
            AgreementBaseFragment agreementFragment = null;
            Bundle bundle = new Bundle();
            if (SdkConfig.isUserAgreementUpdate(version) && SdkConfig.isPrivacyAgreementUpdate(version)) {
                agreementFragment = new AgreementSelectFragment();
            } else if (SdkConfig.isUserAgreementUpdate(version)) {
                agreementFragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true); // 只有一个协议就直接可以点击
                bundle.putString("agreement_type", "user_agreement");
            } else if (SdkConfig.isPrivacyAgreementUpdate(version)) {
                agreementFragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true); // 只有一个协议就直接可以点击
                bundle.putString("agreement_type", "privacy_agreement");
            }

            // Falls back to the select fragment if none of the branches above picked one.
            if (agreementFragment == null) {
                agreementFragment = new AgreementSelectFragment();
            }
            // Every variant receives the fetched version set, whichever fragment was chosen.
            bundle.putSerializable("agreement_version", version);
            agreementFragment.setArguments(bundle);
            agreementFragment.setOnLRClickCallBack(new OnLRClickCallBack() {
                @Override
                public void onLeftClick(AbsFragment fragment) {
                    // Declining returns to the quick-login screen and leaves the chain halted, so
                    // callBack gets no result.
                    LoginQuickFragment loginQuickFragment = new LoginQuickFragment();
                    FragmentOperateManager.getInstance().replaceFragmentLogin(loginQuickFragment);
                }

                @Override
                public void onRightClick(AbsFragment rightFragment) {
                    // Accepting continues to the nickname step and then to the success result.
                    onProcessCallback.onProcessNext();
                }
            });
            // Put into the login container; the chain now waits for one of the fragment's two
            // buttons.
            FragmentOperateManager.getInstance().replaceFragmentLogin(agreementFragment);
        } else {
            // 没有协议更新就直接正常流程
            onProcessCallback.onProcessNext();
        }
    }
}
