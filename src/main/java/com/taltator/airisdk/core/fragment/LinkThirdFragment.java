/*
 * Loads the current user's details each time the fragment's activity is created, then rebuilds the
 * list of ways. The email and device rows always come first, followed by one plain row for every
 * other linked type in the details. Link on a row calls linkOrUnlink directly, while Unlink first
 * asks for confirmation in a TipDialog. linkOrUnlink picks the regional channel, which runs the
 * row's helper. On success it calls refresh, so the list is reloaded from the server instead of
 * being patched locally.
 */
package com.taltator.airisdk.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.UserDetailEntity;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.airisdk.core.plugins.third.BaseThirdChannel;
import com.taltator.airisdk.core.plugins.third.GuestAuthHelp;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.airisdk.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.airisdk.core.plugins.third.email.login.TaltatorAuthHelper;
import com.taltator.airisdk.core.utils.TipUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The account's linked ways (the keys of the account's details). The ways the SDK has an auth
 * helper for (email, device) can be linked or unlinked here; the other linked ways are listed.
 * Each link or unlink result also goes to the game (OnLinkNotify / OnUnLinkNotify).
 */
public class LinkThirdFragment extends AbsFragment {

    /**
     * Emptied and refilled on every showLinks, so it always mirrors the last loaded details.
     */
    private LinearLayout llLinks;
    /**
     * Created in onActivityCreated; refresh relies on it, so it must not run earlier.
     */
    private BaseUserService userService;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_link_third;
    }

    @Override
    protected void initView(View root) {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.bind_third);
        llLinks = root.findViewById(R.id.ll_links);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service must exist before refresh, which is also called again after each successful
        // link or unlink.
        userService = new BaseUserService();
        refresh();
    }

    /**
     * The progress view shown here is dismissed in both callbacks. The request uses the current
     * user's login platform, uid and token.
     */
    private void refresh() {
        TipUtil.getInstance().showProgressView();
        UserConfig user = UserConfig.getCurrentUser();
        userService.userDetail(user.loginPlatform, user.loginUid, user.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                // showLinks itself checks whether the fragment is still added before touching any
                // views.
                showLinks(responseMod.data.getKeys());
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
            }
        });
    }

    private void showLinks(List<UserDetailEntity.KeysBean> keys) {
        // Rows inflate from mActivity into llLinks, so nothing is built once the fragment is
        // detached.
        if (!isAdded()) {
            return;
        }
        // Without this, every refresh would add a second copy of each row.
        llLinks.removeAllViews();
        // findKey returns null for a way that is not linked, which makes the row offer Link
        // instead of Unlink.
        addRow(SdkConst.LOGINPLATFORM_TALTATOR_STR, findKey(keys, SdkConst.LOGINPLATFORM_TALTATOR_STR), new TaltatorAuthHelper());
        addRow(SdkConst.LOGINPLATFORM_DEVICE_STR, findKey(keys, SdkConst.LOGINPLATFORM_DEVICE_STR), new GuestAuthHelp());
        // With no keys, only the email and device rows appear, and both offer Link.
        if (keys != null) {
            for (UserDetailEntity.KeysBean key : keys) {
                // Email and device already have rows, so they are skipped here. Any other type
                // gets one row per key, duplicates included.
                if (!TextUtils.equals(key.getType(), SdkConst.LOGINPLATFORM_TALTATOR_STR)
                        && !TextUtils.equals(key.getType(), SdkConst.LOGINPLATFORM_DEVICE_STR)) {
                    addRow(key.getType(), key, null);
                }
            }
        }
    }

    /**
     * Returns the first key of that type, or null for a null list or no match. For example, with
     * keys [facebook, device] and type device, it returns the second key.
     */
    private static UserDetailEntity.KeysBean findKey(List<UserDetailEntity.KeysBean> keys, String type) {
        if (keys != null) {
            for (UserDetailEntity.KeysBean key : keys) {
                if (TextUtils.equals(key.getType(), type)) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * One way: its icon and name, the linked account's name, and Link / Unlink when a helper is
     * given (else "Linked").
     */
    private void addRow(String type, UserDetailEntity.KeysBean key, final BaseThirdAuthHelp helper) {
        View row = LayoutInflater.from(mActivity).inflate(R.layout.item_link_third, llLinks, false);
        ImageView ivIcon = row.findViewById(R.id.iv_icon);
        TextView tvName = row.findViewById(R.id.tv_name);
        TextView tvUser = row.findViewById(R.id.tv_user);
        TextView tvState = row.findViewById(R.id.tv_state);
        Button btnAction = row.findViewById(R.id.btn_action);

        // A String switch throws NullPointerException on null, so every type that reaches here
        // must be non-null.
        switch (type) {
            case SdkConst.LOGINPLATFORM_TALTATOR_STR:
                ivIcon.setImageResource(R.drawable.icon_email);
                tvName.setText(R.string.platform_email);
                break;
            case SdkConst.LOGINPLATFORM_DEVICE_STR:
                ivIcon.setImageResource(R.drawable.icon_guest);
                tvName.setText(R.string.platform_device);
                break;
            case SdkConst.LOGINPLATFORM_FACEBOOK_STR:
                ivIcon.setImageResource(R.drawable.icon_facebook);
                tvName.setText(R.string.platform_facebook);
                break;
            case SdkConst.LOGINPLATFORM_TWITTER_STR:
                ivIcon.setImageResource(R.drawable.icon_twitter);
                tvName.setText(R.string.platform_twitter);
                break;
            case SdkConst.LOGINPLATFORM_GOOGLE_EMAIL_STR:
                ivIcon.setImageResource(R.drawable.icon_google);
                tvName.setText(R.string.platform_google);
                break;
            case SdkConst.LOGINPLATFORM_GOOGLE_GAME_PLAY_STR:
                ivIcon.setImageResource(R.drawable.icon_google);
                tvName.setText(R.string.platform_pgs);
                break;
            case SdkConst.LOGINPLATFORM_APPLE_STR:
            // All three Apple types share one icon and one name.
            case SdkConst.LOGINPLATFORM_APPLE_HK_STR:
            case SdkConst.LOGINPLATFORM_APPLE_JP_STR:
                ivIcon.setImageResource(R.drawable.icon_apple);
                tvName.setText(R.string.platform_apple);
                break;
            case SdkConst.LOGINPLATFORM_AMAZON_STR:
                ivIcon.setImageResource(R.drawable.icon_amazon);
                tvName.setText(R.string.platform_amazon);
                break;
            // An unrecognised type shows its raw type string beside the generic icon.
            default:
                ivIcon.setImageResource(R.drawable.icon_taltator);
                tvName.setText(type);
                break;
        }
        // linked is fixed when the row is built and captured by the click listener. After a
        // change, the row only shows the new state once refresh rebuilds the list.
        final boolean linked = key != null;
        // The user name line appears only for a linked key that has a non-empty name.
        if (linked && !TextUtils.isEmpty(key.getUserName())) {
            tvUser.setVisibility(View.VISIBLE);
            tvUser.setText(key.getUserName());
        }
        // Rows without a helper come only from the keys loop, so they are always linked; they show
        // the state text and no button.
        if (helper == null) {
            tvState.setVisibility(View.VISIBLE);
        } else {
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(linked ? R.string.unlink : R.string.link);
            // Each row gets its own FastDoubleClick, so a second tap on the same button within 800
            // ms is dropped.
            btnAction.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linked) {
                        confirmUnlink(helper);
                    } else {
                        linkOrUnlink(helper, false);
                    }
                }
            }));
        }
        llLinks.addView(row);
    }

    /**
     * Cancel only closes the dialog. Confirm closes it first, then starts the unlink.
     */
    private void confirmUnlink(final BaseThirdAuthHelp helper) {
        // setClose(false) leaves only the two buttons to close the dialog.
        new TipDialog.Builder(mActivity).setClose(false)
                .setText(mActivity.getString(R.string.unlink_tip))
                .setOnLeftClickListener(mActivity.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog dialog) {
                        dialog.cancel();
                    }
                })
                .setOnRightClickListener(mActivity.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog dialog) {
                        dialog.cancel();
                        linkOrUnlink(helper, true);
                    }
                }).build().show();
    }

    /**
     * Gets the way's credentials through its helper and links or unlinks them, on the channel of
     * the current area; then tells the player and the game and reloads the list.
     */
    private void linkOrUnlink(BaseThirdAuthHelp helper, final boolean unlink) {
        // One callback serves both link and unlink; the unlink flag only chooses which success
        // toast is shown.
        CallBack<HashMap<String, Object>> callBack = new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                // The server's data is passed to the game unchanged. On failure it is passed only
                // when it is not null.
                SdkCallBackManager.getCallBack().onCallBack(result.data);
                TipUtil.getInstance().showToast(mActivity.getString(unlink ? R.string.unlink_success : R.string.link_success));
                // Reloads the details so the row switches between Link and Unlink.
                refresh();
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> result) {
                if (result.data != null) {
                    SdkCallBackManager.getCallBack().onCallBack(result.data);
                }
                TipUtil.getInstance().showError(result.code, result.msg);
            }
        };
        // The Kr check comes before the Jp check, and any other area falls back to En.
        BaseThirdChannel channel;
        if (SdkConfig.isKrChannel()) {
            channel = new ThirdChannelKr(mActivity, helper, callBack);
        } else if (SdkConfig.isJpChannel()) {
            channel = new ThirdChannelJp(mActivity, helper, callBack);
        } else {
            channel = new ThirdChannelEn(mActivity, helper, callBack);
        }
        // A new channel is built on every click, while the helper is the same object each time for
        // that row.
        if (unlink) {
            channel.unLinkSocial();
        } else {
            channel.linkSocial();
        }
    }
}
