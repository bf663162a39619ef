/*
 * Builds the portrait user-center screen. After the activity is created it fetches the current
 * user's detail from the server and uses it to fill in the login-platform icon, the nickname and
 * UID lines, the email-binding row and the list of action rows. The action list is first built
 * without the edit-nickname row and rebuilt with it once the response shows a pass ID. Tapping a
 * row opens another fragment or a dialog. Switch account, switch area and account deletion end by
 * clearing stored user state, reporting a result map to the SDK callback, or both, and then
 * finishing the host activity.
 */
package com.taltator.airisdk.core.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.SdkConst;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.AssetConfigEntity;
import com.taltator.airisdk.core.model.DeleteAccountEntity;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.UserCenterBottomEntity;
import com.taltator.airisdk.core.model.UserDetailEntity;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.plugins.PluginManage;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.utils.AiRiUtils;
import com.taltator.airisdk.core.utils.TipUtil;
import com.taltator.airisdk.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 竖屏用户中心界面
 */
public class UserCenterPortraitFragment extends AbsFragment implements View.OnClickListener {

    /**
     * Row type keys. Each bottom row entity carries one, and the adapter's click switch dispatches
     * on it, so the constant set in getBottomList must match a case label there or the row does
     * nothing when tapped.
     */
    private static final String CONTACT_CUSTOMER = "ContactCustomer";
    private static final String SHOW_AGREEMENT = "ShowAgreement";
    private static final String MANAGE_DEVICES = "ManageDevices";
    private static final String ACCOUNT_DELETE = "AccountDelete";
    private static final String SWITCH_AREA = "SwitchArea";
    private static final String UPDATE_NICKNAME = "UpdateNickname";
    private static final String TRANSCODE_CREATE = "TranscodeCreate";

    private RelativeLayout rlBottom;
    private RecyclerView rvBottom;
    private Button btnSwitchAccount;
    private RelativeLayout rlBindEmail;
    private RelativeLayout rlBindThird;
    private TextView tvBindEmailText;
    private TextView tvBindEmail;
    private TextView tvBindChange;
    private TextView tvBindEmailTip;
    private ImageView ivBind;
    private TextView tvNickName;
    private TextView tvUID;
    private String taltatorNickname;
    private TextView tvVersion;

    private BaseUserService userService;
    private BottomAdapter bottomAdapter;

    /**
     * Set by bindEmail just before the first email dialog opens. It is read later in that dialog's
     * dismiss callback to decide whether a second, new-email dialog follows.
     */
    private boolean isVerifyBind;

    /**
     * Copied from the fragment arguments in onCreate and only used to forward role context to the
     * customer-service call in the CONTACT_CUSTOMER row.
     */
    private String serverId, roleUid, roleName;
    private ArrayList<String> tags;
    private HashMap<String, String> customField;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_center_portrait;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The string getters fall back to "" when a key is absent. tags and customField have no
        // fallback and stay null, and they are passed on to showAiHelp as they are. The cast is
        // unchecked, so a serializable value that is not a HashMap throws ClassCastException here.
        serverId = bundleArguments.getString("serverId", "");
        roleUid = bundleArguments.getString("roleUid", "");
        roleName = bundleArguments.getString("roleName", "");
        tags = bundleArguments.getStringArrayList("tags");
        customField = (HashMap<String, String>) bundleArguments.getSerializable("customField");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service must exist before getUserDetail runs, because that method calls userService
        // directly. The dialogs that re-fetch the detail later reuse this same instance.
        userService = new BaseUserService();
        getUserDetail();
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        rlBottom = view.findViewById(R.id.rl_bottom);
        rvBottom = view.findViewById(R.id.rv_bottom);
        btnSwitchAccount = view.findViewById(R.id.btn_switch_account);
        ivBind = view.findViewById(R.id.iv_bind);
        tvNickName = view.findViewById(R.id.tv_nickname);
        tvUID = view.findViewById(R.id.tv_uid);
        tvBindEmailText = view.findViewById(R.id.tv_bind_email_text);
        tvBindEmail = view.findViewById(R.id.tv_bind_email);
        tvBindChange = view.findViewById(R.id.tv_bind_change);
        tvBindEmailTip = view.findViewById(R.id.tv_bind_email_tip);
        rlBindEmail = view.findViewById(R.id.rl_bind_email);
        rlBindThird = view.findViewById(R.id.rl_bind_third);
        tvVersion = view.findViewById(R.id.tv_version);

        tvVersion.setText("v4.7.1");

        btnSwitchAccount.setOnClickListener(this);
        rlBindEmail.setOnClickListener(this);
        rlBindThird.setOnClickListener(this);

        // setClipToOutline exists only from API 21, so on older devices the bottom panel is drawn
        // without clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置圆角
            rlBottom.setClipToOutline(true);
        }

        // Test accounts never see either binding row. The success handler in getUserDetail never
        // makes the email row visible again, and it only shows the third-party row for non-test
        // accounts.
        if (UserConfig.getCurrentUser().isTestAccount) {
            rlBindEmail.setVisibility(View.GONE);
            rlBindThird.setVisibility(View.GONE);
        }

        // Built with false, so the edit-nickname row is absent until a detail response with a
        // non-empty pass ID rebuilds the list.
        initRecycler(getBottomList(false));
    }

    /**
     * Rows are appended in a fixed order: transcode (JP channel only), contact, edit nickname,
     * switch area, manage devices, delete account, agreement. Only manage devices and agreement
     * are unconditional, so the list always has at least two rows. Example: a non-JP channel with
     * AI_HELP.Enable 0, isHaveNickName false, one region and DESTROY_USER_ENABLE 0 gives [manage
     * devices, agreement].
     */
    private ArrayList<UserCenterBottomEntity> getBottomList(boolean isHaveNickName) {
        ArrayList<UserCenterBottomEntity> bottomList = new ArrayList<>();
        if (SdkConfig.isJpChannel()) {
            boolean showTranscode = false;
            // LOGIN and SORT are checked for null before the loop. The loop does not break, so a
            // duplicate transcode entry still just sets the flag to true.
            if (SdkConfig.getStoreConfig().LOGIN != null && SdkConfig.getStoreConfig().LOGIN.SORT != null && SdkConfig.getStoreConfig().LOGIN.SORT.size() > 0) {
                for (String name : SdkConfig.getStoreConfig().LOGIN.SORT) {
                    if (TextUtils.equals(name, SdkConst.LOGINPLATFORM_TRANSCODE_STR)) {
                        showTranscode = true;
                    }
                }
            }
            if (showTranscode) {
                UserCenterBottomEntity create = new UserCenterBottomEntity();
                create.setType(TRANSCODE_CREATE);
                create.setName(getString(R.string.show_transcode));
                bottomList.add(create);
            }
        }
        // Only the exact value 1 enables the row. AI_HELP itself is dereferenced without a null
        // check.
        if (SdkConfig.getStoreConfig().AI_HELP.Enable == 1) {
            UserCenterBottomEntity contactCustomer = new UserCenterBottomEntity();
            contactCustomer.setType(CONTACT_CUSTOMER);
            contactCustomer.setName(getString(R.string.contact_customer_service));
            bottomList.add(contactCustomer);
        }
        if (isHaveNickName) {
            UserCenterBottomEntity update = new UserCenterBottomEntity();
            update.setType(UPDATE_NICKNAME);
            update.setName(getString(R.string.edit_nickname));
            bottomList.add(update);
        }
        // The switch-area row needs at least two usable regions, because with one region there is
        // nothing to switch to.
        if (getAreaList().size() > 1) {
            UserCenterBottomEntity switchArea = new UserCenterBottomEntity();
            switchArea.setType(SWITCH_AREA);
            switchArea.setName(getString(R.string.switch_area));
            bottomList.add(switchArea);
        }
        UserCenterBottomEntity manageDevices = new UserCenterBottomEntity();
        manageDevices.setType(MANAGE_DEVICES);
        manageDevices.setName(getString(R.string.manage_devices));
        bottomList.add(manageDevices);
        if (SdkConfig.getAppConfig().DESTROY_USER_ENABLE == 1) {
            UserCenterBottomEntity accountDelete = new UserCenterBottomEntity();
            accountDelete.setType(ACCOUNT_DELETE);
            accountDelete.setName(getString(R.string.account_delecte));
            bottomList.add(accountDelete);
        }
        UserCenterBottomEntity showAgreement = new UserCenterBottomEntity();
        showAgreement.setType(SHOW_AGREEMENT);
        showAgreement.setName(getString(R.string.show_agreement));
        bottomList.add(showAgreement);
        return bottomList;
    }

    /**
     * A region counts only when its bean exists and both its pid and url are non-empty. Regions
     * are checked in the order En, Kr, Jp, and callers here use only the size of the result.
     * Example: En complete, Kr with an empty url and Jp complete gives ["En","Jp"], size 2, so the
     * switch-area row appears.
     */
    private ArrayList<String> getAreaList() {
        AssetConfigEntity.RegionsBean regionsBean = SdkConfig.getAssetConfig().getRegions();
        ArrayList<String> areaList = new ArrayList<>();
        if (regionsBean.getEn() != null && !TextUtils.isEmpty(regionsBean.getEn().getSdk_Pid()) && !TextUtils.isEmpty(regionsBean.getEn().getSdk_Url())) {
            areaList.add("En");
        }
        if (regionsBean.getKr() != null && !TextUtils.isEmpty(regionsBean.getKr().getSdk_Pid()) && !TextUtils.isEmpty(regionsBean.getKr().getSdk_Url())) {
            areaList.add("Kr");
        }
        if (regionsBean.getJp() != null && !TextUtils.isEmpty(regionsBean.getJp().getSdk_Pid()) && !TextUtils.isEmpty(regionsBean.getJp().getSdk_Url())) {
            areaList.add("Jp");
        }
        return areaList;
    }

    /**
     * Creates a fresh adapter. Later refreshes in getUserDetail swap the list through setDatas on
     * this adapter instead of calling this method again.
     */
    private void initRecycler(ArrayList<UserCenterBottomEntity> bottomList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvBottom.setLayoutManager(layoutManager);
        bottomAdapter = new BottomAdapter(bottomList);
        rvBottom.setAdapter(bottomAdapter);
    }

    /**
     * INVISIBLE keeps the back icon's space in the title bar, so the title stays in place while
     * only the close button is usable.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.user_center);
    }

    @Override
    public void onClick(View view) {
        // Switch account asks for confirmation first. Cancel only closes the dialog, and confirm
        // clears the session and leaves the screen.
        if (view.getId() == R.id.btn_switch_account) {
            //显示切换账号弹框
            new TipDialog.Builder(getActivity()).setClose(false)
                    .setText(getString(R.string.switch_account_tip))
                    .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                        @Override
                        public void onLeftClick(TipDialog dialog) {
                            dialog.cancel();
                        }
                    })
                    .setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                        @Override
                        public void onRightClick(TipDialog dialog) {
                            dialog.cancel();

                            // The analytics plugin may not be loaded. The null check lets the
                            // switch continue without sending the event.
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponent != null) {
                                analyticsComponent.ysdk_user_switch_account();
                            }

                            // The stored current user is removed first, then the core component is
                            // told to log out, and the activity is finished last.
                            UserConfig.getCurrentUser().removeCurrentUser();
                            //主动调用登出
                            PluginManage.loadCoreComponent().logOut(0);
                            getActivity().finish();
                        }
                    }).build().show();
        } else if (view.getId() == R.id.rl_bind_email) {
            bindEmail();
        } else if (view.getId() == R.id.rl_bind_third) {
            //去绑定第三方
            FragmentOperateManager.getInstance().replaceFragment(new LinkThirdFragment());
        }
    }

    /**
     * An existing taltator_username means an email is already bound. In that case the first dialog
     * verifies the current email, and its dismiss callback opens a second dialog for the new one.
     * With no email bound, a single bind dialog is shown. Both paths end in getUserDetail, which
     * redraws the email row.
     */
    private void bindEmail() {
        isVerifyBind = !TextUtils.isEmpty(UserConfig.getCurrentUser().taltator_username);
        EmailDialog.Builder builder = new EmailDialog.Builder(getActivity());
        builder.setTitle(getString(isVerifyBind ? R.string.update_email : R.string.bind_email)).setVerifyBind(isVerifyBind).setEmailSwitch(isVerifyBind)
                .setFragmentDismiss(new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        // Reads the field as it was set when bindEmail opened the first dialog.
                        if (isVerifyBind) {
                            EmailDialog.Builder newEmailBuilder = new EmailDialog.Builder(getActivity());
                            newEmailBuilder.setTitle(getString(R.string.update_email)).setVerifyBind(false).setEmailSwitch(false)
                                    .setFragmentDismiss(new OnFragmentDismissCallBack() {
                                        @Override
                                        public void onDismiss() {
                                            getUserDetail();
                                        }
                                    }).build().show();
                        } else {
                            getUserDetail();
                        }
                    }
                }).build().show();
    }

    public void getUserDetail() {
        // The progress view shown here is dismissed in both the success handler and the failure
        // handler.
        TipUtil.getInstance().showProgressView();
        final UserConfig userConfig = UserConfig.getCurrentUser();
        // The request is made with the platform, uid and token stored for the current user. The
        // callback updates views directly, so the views bound in initView must already exist.
        userService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {

            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> responseMod) {
                // Re-reads the current user inside the callback instead of using the instance
                // captured when the request was made.
                UserConfig userConfig = UserConfig.getCurrentUser();
                // Maps login platform codes to icons. The three Apple codes share the Apple icon,
                // and any other code falls back to the guest icon.
                switch (userConfig.loginPlatform) {
                    case SdkConst.LOGINPLATFORM_TRANSCODE:
                        ivBind.setImageResource(R.drawable.icon_guest);
                        break;
                    case SdkConst.LOGINPLATFORM_TWITTER:
                        ivBind.setImageResource(R.drawable.icon_twitter);
                        break;
                    case SdkConst.LOGINPLATFORM_FACEBOOK:
                        ivBind.setImageResource(R.drawable.icon_facebook);
                        break;
                    case SdkConst.LOGINPLATFORM_TALTATOR:
                        ivBind.setImageResource(R.drawable.icon_email);
                        break;
                    case SdkConst.LOGINPLATFORM_GOOGLE_EMAIL:
                        ivBind.setImageResource(R.drawable.icon_google);
                        break;
                    case SdkConst.LOGINPLATFORM_APPLE:
                    case SdkConst.LOGINPLATFORM_APPLE_HK:
                    case SdkConst.LOGINPLATFORM_APPLE_JP:
                        ivBind.setImageResource(R.drawable.icon_apple);
                        break;
                    case SdkConst.LOGINPLATFORM_TALTATOR_PASS:
                        ivBind.setImageResource(R.drawable.icon_taltator);
                        break;
                    case SdkConst.LOGINPLATFORM_AMAZON:
                        ivBind.setImageResource(R.drawable.icon_amazon);
                        break;
                    default:
                        ivBind.setImageResource(R.drawable.icon_guest);
                        break;
                }
                // Guests get a guest label followed by their login uid, and the UID line is
                // hidden. The response data is not read in this branch.
                if (userConfig.isGuestUser()) {
                    tvNickName.setText(getString(R.string.guest_id) + userConfig.getLoginUid());
                    tvUID.setVisibility(View.GONE);
                } else {
                    UserDetailEntity userDetailEntity = responseMod.data;
                    UserDetailEntity.UserInfoBean userInfo = userDetailEntity.getUserInfo();
                    final UserDetailEntity.TaltatorPass taltatorPass = userDetailEntity.getTaltator();
                    tvUID.setVisibility(View.VISIBLE);
                    // When the returned keys include a supported login, the stored login user name
                    // is shown. Otherwise the pass ID is shown as the name.
                    if (AiRiUtils.isExistSupportLogin(userDetailEntity.getKeys())) {
                        tvNickName.setText(userConfig.loginUserName);
                    } else {
                        tvNickName.setText(taltatorPass.getID());
                    }
                    taltatorNickname = taltatorPass.getNickname();
                    // Example: user ID 123 with pass nickname Ann shows "UID:123(Ann)". The
                    // nickname is also kept in taltatorNickname to prefill the edit-nickname
                    // dialog.
                    tvUID.setText("UID:" + userInfo.getID() + "(" + taltatorNickname + ")");

                    // Pass-related UI appears only when a pass ID exists. An empty nickname
                    // triggers a prompt whose complete button re-fetches the detail. Once the
                    // nickname is set, that re-fetch finds it non-empty and the prompt does not
                    // open again.
                    if (!TextUtils.isEmpty(taltatorPass.getID())) {
                        if (TextUtils.isEmpty(taltatorPass.getNickname())) {
                            TaltatorNicknameDialog.Builder builder = new TaltatorNicknameDialog.Builder(getActivity());
                            builder.setIsUserCenter(true)
                                    .setNickname(taltatorNickname)
                                    .setOnLeftClickListener(getString(R.string.complete), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                        @Override
                                        public void onLeftClick(TaltatorNicknameDialog dialog) {
                                            dialog.cancel();
                                            getUserDetail();
                                        }
                                    }).build().show();
                        }
                        // Rebuilds the list with the edit-nickname row included. Repeated fetches
                        // just produce the same list again.
                        ArrayList<UserCenterBottomEntity> bottomList = getBottomList(true);
                        // setDatas only swaps the reference, so notifyDataSetChanged is what makes
                        // the RecyclerView redraw every row from the new list.
                        if (bottomAdapter != null) {
                            bottomAdapter.setDatas(bottomList);
                            bottomAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Example: an empty taltator_username shows the bind-email label and tip and hides
                // the email text, the change link and the third-party row. A non-empty one shows
                // the address and the change link, and shows the third-party row only for non-test
                // accounts.
                if (TextUtils.isEmpty(userConfig.taltator_username)) {
                    tvBindEmailText.setText(getString(R.string.bind_email));
                    tvBindEmail.setVisibility(View.GONE);
                    tvBindChange.setVisibility(View.GONE);
                    tvBindEmailTip.setVisibility(View.VISIBLE);
                    rlBindThird.setVisibility(View.GONE);
                } else {
                    tvBindEmailText.setText(getString(R.string.email_id));
                    tvBindEmail.setVisibility(View.VISIBLE);
                    tvBindEmail.setText(userConfig.taltator_username);
                    tvBindChange.setVisibility(View.VISIBLE);
                    tvBindEmailTip.setVisibility(View.GONE);
                    if (!UserConfig.getCurrentUser().isTestAccount) {
                        rlBindThird.setVisibility(View.VISIBLE);
                    }
                }
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> responseMod) {
                // On failure the progress view is dismissed and an error is shown. The views keep
                // whatever they displayed before.
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
            }
        });
    }

    /**
     * The first of two deletion confirmations. Here the left button is labelled next and leads on
     * to deleteConfirm. The intention event is sent as soon as the dialog is shown, whether or not
     * the user goes on.
     */
    public void deleteAccount() {
        DeleteDialog.Builder builder = new DeleteDialog.Builder(getActivity());
        builder.setClose(true).setTitleLine(false).setText(getString(R.string.text_delete_account))
                .setAgreementText(getString(R.string.text_delete_agreement))
                .setOnLeftClickListener(getString(R.string.next), new DeleteDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(DeleteDialog dialog) {
                        dialog.cancel();
                        deleteConfirm();
                    }
                }).setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
            @Override
            public void onRightClick(DeleteDialog dialog) {
                dialog.cancel();
            }
        }).build().show();
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.ysdk_del_account_intention();
        }
    }

    /**
     * The second confirmation, which adds a delete hint text. Only its left button actually starts
     * the server deletion through goDelete.
     */
    private void deleteConfirm() {
        DeleteDialog.Builder builder = new DeleteDialog.Builder(getActivity());
        builder.setClose(true).setText(getString(R.string.text_delete_confirm)).setDeleteText(getString(R.string.delete_hint))
                .setOnLeftClickListener(getString(R.string.confirm_deletion), new DeleteDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(DeleteDialog dialog) {
                        dialog.cancel();
                        goDelete();
                    }
                }).setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
            @Override
            public void onRightClick(DeleteDialog dialog) {
                dialog.cancel();
            }
        }).build().show();
    }

    /**
     * Uses its own service instance. On success, the response's hasCoolDays flag picks between the
     * cooling-off notice and immediate local cleanup. On failure, the error is shown and the
     * result map is still reported to the SDK callback.
     */
    private void goDelete() {
        BaseUserService baseUserService = new BaseUserService();
        baseUserService.deleteAccount(new LoginCallBack<DeleteAccountEntity>() {
            @Override
            public void onSuccess(NetResponseMod<DeleteAccountEntity> responseMod) {
                //账号删除埋点
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    // data.getDestroy() is dereferenced here on every success, before the branch
                    // on hasCoolDays.
                    analyticsComponent.ysdk_del_account(responseMod.data.getDestroy().getDestroyAtStr());
                }
                if (responseMod.data.getHasCoolDays()) {
                    deleteCool(responseMod);
                } else {
                    UserConfig userConfig = UserConfig.getCurrentUser();
                    // The uid is read before the removal calls, so removeLoginQuickItem gets the
                    // id that was current before the cleanup.
                    String uid = userConfig.loginUid;

                    // A local guest login has its guest record removed as well as the current
                    // user. Any other login removes only the current user.
                    if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                        userConfig.removeGuestAndCurrentUser();
                    } else {
                        userConfig.removeCurrentUser();
                    }
                    userConfig.removeLoginQuickItem(uid);
                    TipUtil.getInstance().showToast(getString(R.string.delete_success));
                    // The activity is finished before the result map is passed to the SDK
                    // callback.
                    getActivity().finish();
                    SdkCallBackManager.getCallBack().onCallBack(responseMod.resultMap);
                }
            }

            @Override
            public void onFail(NetResponseMod<DeleteAccountEntity> responseMod) {
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                SdkCallBackManager.getCallBack().onCallBack(responseMod.resultMap);
            }
        });
    }

    /**
     * Fills the notice template. Example: destroyAtStr "X" with 7 wait days replaces the time tag
     * with "X" and the days tag with "7". When destroyAtStr is empty, neither tag is replaced,
     * including the days tag.
     */
    private void deleteCool(final NetResponseMod<DeleteAccountEntity> responseMod) {
        String destroyAtStr = responseMod.data.getDestroy().getDestroyAtStr();
        String content = getString(R.string.text_delete_cool);
        if (!TextUtils.isEmpty(destroyAtStr)) {
            content = content.replace(getString(R.string.text_delete_time_tag), destroyAtStr);
            int userDestroyWaitDays = responseMod.data.getUserDestroyWaitDays();
            content = content.replace(getString(R.string.text_delete_days_tag), String.valueOf(userDestroyWaitDays));
        }
        // Only a confirm button is set. Unlike the immediate path, this one removes the stored
        // user without removing the quick-login item and without showing a toast, then finishes
        // and reports the result map.
        new TipErrorDialog.Builder(mActivity).setClose(true)
                .setTitle(getString(R.string.delete_notice))
                .setText(content)
                .setOnRightClickListener(getString(R.string.confirm), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog dialog) {
                        UserConfig userConfig = UserConfig.getCurrentUser();
                        if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                            userConfig.removeGuestAndCurrentUser();
                        } else {
                            userConfig.removeCurrentUser();
                        }
                        dialog.cancel();
                        getActivity().finish();
                        SdkCallBackManager.getCallBack().onCallBack(responseMod.resultMap);
                    }
                }).build().show();
    }

    /**
     * Inner adapter for the bottom rows. Because it is an inner class, the click handlers call the
     * fragment's own methods and fields, such as deleteAccount, taltatorNickname and the role
     * values.
     */
    public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.MyHolder> {

        private ArrayList<UserCenterBottomEntity> datas;

        public BottomAdapter(ArrayList<UserCenterBottomEntity> datas) {
            this.datas = datas;
        }

        public void setDatas(ArrayList<UserCenterBottomEntity> datas) {
            this.datas = datas;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_bottom_portrait, viewGroup, false);
            return new MyHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyHolder myHolder, int position) {

            // getBottomList never adds null. For a null entry the arrow is hidden and the method
            // returns before setting the text or the click listener.
            final UserCenterBottomEntity entity = datas.get(position);
            if (entity == null) {
                myHolder.ivImage.setVisibility(View.GONE);
                return;
            } else {
                myHolder.ivImage.setVisibility(View.VISIBLE);
            }
            myHolder.ivImage.setImageResource(R.drawable.icon_go);
            myHolder.tvText.setText(entity.getName());

            // entity is final so that each row's listener dispatches on that row's own type.
            myHolder.itemView.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A switch on the String type. A type that matches no case is ignored.
                    switch (entity.getType()) {
                        case TRANSCODE_CREATE:
                            FragmentOperateManager.getInstance().addFragment(new TranscodeCreateFragment());
                            break;
                        case CONTACT_CUSTOMER:
                            // Forwards the role values taken from the arguments, which may include
                            // a null tags list or a null customField.
                            PluginManage.loadCoreComponent().showAiHelp(getActivity(), serverId, roleUid, roleName, tags, customField, "", false, false);
                            break;
                        case SHOW_AGREEMENT:
                            // The agreement list depends on the channel. Example: KR gives user,
                            // personal-information, refund and minors-shop (4 entries). JP gives
                            // user, privacy, fund-settlement and commercial-act (4 entries). Any
                            // other channel gives user and privacy (2 entries).
                            ArrayList<String> agreementList = new ArrayList<>();
                            agreementList.add("user_agreement");

                            if (SdkConfig.isKrChannel()) {
                                agreementList.add("personal_information_handling_policy");
                                agreementList.add("refund_agreement");
                                agreementList.add("minors_shop_agreement");
                            } else {
                                agreementList.add("privacy_agreement");
                                if (SdkConfig.isJpChannel()) {
                                    agreementList.add("fund_settlement_algorithm");
                                    agreementList.add("specific_commercial_transaction_act");
                                }
                            }
                            String[] agreementArray = agreementList.toArray(new String[agreementList.size()]);

                            AgreementSpinnerFragment spinnerFragment = new AgreementSpinnerFragment();
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("agreement_type", agreementArray);
                            // The keys agreement_type and IS_BACK are read by the spinner fragment
                            // from its arguments.
                            bundle.putBoolean("IS_BACK", false);
                            spinnerFragment.setArguments(bundle);
                            FragmentOperateManager.getInstance().addFragment(spinnerFragment);
                            break;
                        case MANAGE_DEVICES:
                            FragmentOperateManager.getInstance().addFragment(new ManageDevicesFragment());
                            break;
                        case ACCOUNT_DELETE:
                            deleteAccount();
                            break;
                        case UPDATE_NICKNAME:
                            // The same nickname dialog as the first-time prompt, but in update
                            // mode and prefilled with the last fetched nickname. Confirm
                            // re-fetches the detail, which shows the new nickname.
                            TaltatorNicknameDialog.Builder builder = new TaltatorNicknameDialog.Builder(getActivity());
                            builder.setNickname(taltatorNickname).setIsUserCenter(true)
                                    .setIsUpdate(true)
                                    .setOnLeftClickListener(getString(R.string.confirm), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                        @Override
                                        public void onLeftClick(TaltatorNicknameDialog dialog) {
                                            dialog.cancel();
                                            getUserDetail();
                                        }
                                    }).build().show();
                            break;
                        case SWITCH_AREA:
                            // Switch area asks for confirmation first. Confirm reports a result
                            // with R_CODE 0 and R_MSG "success" to the SDK callback and finishes
                            // the activity, without clearing any stored user.
                            new TipDialog.Builder(getActivity()).setClose(false)
                                    .setText(getString(R.string.switch_area_tip))
                                    .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                        @Override
                                        public void onLeftClick(TipDialog dialog) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                        @Override
                                        public void onRightClick(TipDialog dialog) {
                                            dialog.cancel();

                                            //返回
                                            HashMap<String, Object> resultMap = ToUnityResult.buildSwitchAreaResult();
                                            resultMap.put("R_CODE", 0);
                                            resultMap.put("R_MSG", "success");
                                            SdkCallBackManager.getCallBack().onCallBack(resultMap);
                                            //关闭窗口
                                            getActivity().finish();
                                        }
                                    }).build().show();
                            break;
                    }
                }
            }));
        }

        @Override
        public int getItemCount() {
            // datas is never null in the code shown, because the constructor and setDatas are only
            // given lists from getBottomList.
            return datas.size();
        }

        /**
         * Looks up the arrow and label views once per inflated row, so binding only sets their
         * content.
         */
        class MyHolder extends RecyclerView.ViewHolder {

            private ImageView ivImage;
            private TextView tvText;

            public MyHolder(View itemView) {
                super(itemView);

                ivImage = itemView.findViewById(R.id.iv_image);
                tvText = itemView.findViewById(R.id.tv_text);
            }
        }
    }
}
