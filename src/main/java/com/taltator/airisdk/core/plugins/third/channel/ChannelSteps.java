package com.taltator.airisdk.core.plugins.third.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.MyActivityManager;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.fragment.BackgroundAct;
import com.taltator.airisdk.core.fragment.BirthdayFragment;
import com.taltator.airisdk.core.fragment.LoginActivity;
import com.taltator.airisdk.core.fragment.NullFragment;
import com.taltator.airisdk.core.fragment.TipDialog;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * The login and pay steps that the three area channels share.
 */
final class ChannelSteps {

    private ChannelSteps() {
    }

    /**
     * The sign-in is already bound to another account (100900 / 100902): the player either signs
     * in to that account (continue: the login is sent again without the check) or stays where he
     * is. A host opened only for the dialog closes on cancel.
     */
    static void loginBindFail(Activity channelActivity, final BaseThirdChannel.OnProcessCallback onProcessCallback) {
        Activity current = MyActivityManager.getInstance().getCurrentActivity();
        if (current == null) {
            current = channelActivity;
        }
        if (current instanceof BackgroundAct) {
            bindFailDialog(current, false, onProcessCallback).show();
        } else {
            LoginActivity.showDialogFragment(current, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct host) {
                    bindFailDialog(host, true, onProcessCallback).show();
                }
            });
        }
    }

    private static TipDialog bindFailDialog(final Activity activity, final boolean ownHost, final BaseThirdChannel.OnProcessCallback onProcessCallback) {
        return new TipDialog.Builder(activity)
                .setClose(false)
                .setText(activity.getString(R.string.comp_login_bind_fail))
                .setOnLeftClickListener(activity.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog dialog) {
                        dialog.cancel();
                        if (ownHost) {
                            activity.finish();
                        }
                    }
                }).setOnRightClickListener(activity.getString(R.string.login_continue), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        onProcessCallback.onProcessNext();
                    }
                }).build();
    }

    /**
     * The age step before a GMO pay: with APP_BIRTHSET_ENABLED on and no birthday stored, the
     * player picks one (BirthdayFragment shows the RECHARGE_LIMIT tiers), the backend stores it,
     * and only then the pay goes on. A failure ends the pay with an OnPayNotify map carrying the
     * code and EXTRA_DATA. Closing the picker is BirthdayFragment's own pay cancel.
     */
    static void beforePay(Activity activity, final String extraData, final CallBack<HashMap<String, Object>> callBack) {
        Double birthSet = SdkConfig.getStoreConfig().APP_BIRTHSET_ENABLED;
        if (birthSet == null || birthSet != 1 || !TextUtils.isEmpty(UserConfig.getCurrentUser().birth)) {
            callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, "success", null));
            return;
        }
        final BirthdayFragment birthdayFragment = new BirthdayFragment();
        birthdayFragment.setOnNextCallBack(extraData, new BirthdayFragment.OnNextCallBack() {
            @Override
            public void onNext(final String birthday) {
                if (TextUtils.isEmpty(birthday)) {
                    TipUtil.getInstance().showToast(birthdayFragment.getString(R.string.comp_birthday_empty));
                    return;
                }
                TipUtil.getInstance().showProgressView();
                new BaseUserService().setBirthday(birthday, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                        TipUtil.getInstance().dismissProgressView();
                        UserConfig user = UserConfig.getCurrentUser();
                        user.birth = birthday;
                        user.save();
                        birthdayFragment.finish();
                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, result.msg, null));
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> result) {
                        TipUtil.getInstance().dismissProgressView();
                        birthdayFragment.finish();
                        HashMap<String, Object> payResult = ToUnityResult.buildPayResult();
                        payResult.put("R_CODE", result.code);
                        payResult.put("R_MSG", result.msg);
                        payResult.put("EXTRA_DATA", extraData);
                        callBack.onFail(new ResponseMod<HashMap<String, Object>>(result.code, result.msg, payResult));
                    }
                });
            }
        });
        BackgroundAct.showFragment(activity, birthdayFragment);
    }
}
