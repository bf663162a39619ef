/*
 * Shows a dialog where the user edits a nickname and submits it to the server. The Builder
 * collects the activity, the starting nickname, two mode flags, the button label and a callback,
 * and the private constructor copies them into the dialog. initView looks up the child views and
 * initData then configures them, so initView has to run first. initData picks the limit text by
 * channel, lays the dialog out for either update mode or first-time mode, prefills the field and
 * wires the listeners. The confirm button sends the trimmed nickname through BaseUserService and
 * calls the callback only when the request succeeds.
 */
package com.taltator.airisdk.core.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.net.CallBack;
import com.taltator.airisdk.core.net.ResponseMod;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.TipUtil;

import java.util.HashMap;
import java.util.Locale;

public class TaltatorNicknameDialog extends AbsDialog {

    private Button btnLeft;
    private EditText etNickname;
    private ImageView ivClear;
    private TextView tvDesNickname, tvDesNickname1, tvNickLimit;
    /**
     * Called only from the success branch of the server request, with no null check, so the
     * Builder must set it before the button can be pressed.
     */
    private OnLeftClickCallBack onLeftClickListener;
    private String textLeft;
    /**
     * isUserCenter only adds a top margin above the button; isUpdate switches between edit mode,
     * which shows a title bar, and first-time mode, which hides the whole top bar.
     */
    private boolean isUserCenter = false, isUpdate = false;
    /**
     * Starting text for the field; when it is null or empty, initData prefills the app prefix
     * followed by the current user's loginUid.
     */
    private String nickname;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_taltator_nickname;
    }

    @Override
    protected void initView(View root) {

        // Each field stays null until this runs, and initData dereferences all of them without
        // checks.
        etNickname = root.findViewById(R.id.et_nickname);
        tvNickLimit = root.findViewById(R.id.tv_nick_limit);
        ivClear = root.findViewById(R.id.iv_clear);
        btnLeft = root.findViewById(R.id.button);
        tvDesNickname = root.findViewById(R.id.tv_des_nickname);
        tvDesNickname1 = root.findViewById(R.id.tv_des_nickname1);
    }




    /**
     * Used only in update mode; the back icon is INVISIBLE rather than GONE, so it still takes up
     * its space and the title stays in place.
     */
    private void setTopLayout() {

        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.edit_nickname));

    }

    /**
     * Enables and highlights the button only when the text has something left after trimming, so "
     * " counts as empty and greys the button out; nick must be non-null, which holds because every
     * caller passes a toString() result.
     */
    private void setEtNicknameStatus(String nick) {

        boolean hasNickname = !TextUtils.isEmpty(nick.trim());

        btnLeft.setEnabled(hasNickname);
        btnLeft.setSelected(hasNickname);
        btnLeft.setTextColor(hasNickname ? getResources().getColor(R.color.c_ffe656)
                : getResources().getColor(R.color.c_b9b9b9));
    }

    @Override
    protected void initData() {


        // textLeft is null if setOnLeftClickListener was never called on the Builder.
        btnLeft.setText(textLeft);

        // The English text is the default; the JP check comes first, so a channel that matches
        // both gets the JP text.
        String limitText = mActivity.getString(R.string.nick_limit_en);
        if (SdkConfig.isJpChannel()) {
            limitText = mActivity.getString(R.string.nick_limit_jp);
        } else if (SdkConfig.isKrChannel()) {
            limitText = mActivity.getString(R.string.nick_limit_kr);
        }

        tvNickLimit.setText(limitText);

        if (isUserCenter) {
            // The cast assumes the button's parent in the layout is a LinearLayout; any other
            // parent would throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp30);
            btnLeft.setLayoutParams(layoutParams);
        }


        if (isUpdate) {

            etNickname.setHint(getString(R.string.update_nick));

            tvDesNickname.setVisibility(View.GONE);
            tvDesNickname1.setVisibility(View.GONE);

            setTopLayout();


            // The cast relies on the title's parent being a RelativeLayout; the rule pins the
            // title to the bottom of the top bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            tvTitle.setLayoutParams(layoutParams);

        } else {

            rlTop.setVisibility(View.GONE);

            // The pass_tip resource may be an empty string; INVISIBLE then keeps the line's
            // height, so the layout does not shift.
            String passTip = getString(R.string.pass_tip);

            if (TextUtils.isEmpty(passTip)) {
                tvDesNickname.setVisibility(View.INVISIBLE);
            } else {
                tvDesNickname.setText(passTip);
            }
            tvDesNickname1.setVisibility(View.VISIBLE);
        }


        if (TextUtils.isEmpty(nickname)) {
            etNickname.setText( SdkConfig.getAppConfig().TALTATOR_PREFIX + UserConfig.getCurrentUser().loginUid);
        }else {
            etNickname.setText(nickname);
        }

        // The clear icon starts hidden even when text was prefilled; it appears once the text
        // changes or the field regains focus.
        ivClear.setVisibility(View.GONE);
        // The prefill above ran before the watcher was attached, so the button state has to be
        // synced by hand here.
        setEtNicknameStatus(etNickname.getText().toString());
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Runs on every edit, including the clear icon's setText(""), which disables the
                // button and hides the icon in a single pass.
                setEtNicknameStatus(charSequence.toString());
                if (TextUtils.isEmpty(charSequence)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivClear.setVisibility(TextUtils.isEmpty(etNickname.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etNickname.setText("");
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed value is never empty here, because the button is enabled only when
                // trimming leaves text.
                String nick = etNickname.getText().toString().trim();

                // The progress view is dismissed in both callbacks, so neither a success nor a
                // failure leaves it on screen.
                TipUtil.getInstance().showProgressView(getDialog());

                new BaseUserService().setTaltatorNickname(nick,new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                        TipUtil.getInstance().dismissProgressView();
                        // The dialog is not dismissed here; the callback receives the dialog so
                        // the caller can decide whether to close it.
                        onLeftClickListener.onLeftClick(TaltatorNicknameDialog.this);
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> result) {
                        TipUtil.getInstance().dismissProgressView();
                        // On failure the dialog stays open with the user's text, so the user can
                        // correct it and submit again.
                        TipUtil.getInstance().showError(result.code,result.msg);
                    }
                });


            }
        });

    }


    /**
     * Returns the Text of the first POPUP entry whose Lang matches the app language, or "" when
     * POPUP is null or nothing matches. Entries tagged "kr" are rewritten in place to
     * Locale.KOREAN's code "ko", so the shared config keeps the new value for later lookups.
     */
    private String getNicknameDes() {
        if (SdkConfig.getAppConfig().POPUP == null) {
            return "";
        }
        String des = "";
        String language = AppUtils.getAppLanguage();
        for (SettingEntity.NicknameTitle.NicknameTitleInfo record : SdkConfig.getAppConfig().POPUP.Data) {
            if (TextUtils.equals(record.Lang, "kr")) {
                record.Lang = Locale.KOREAN.getLanguage();
            }
            if (TextUtils.equals(record.Lang, language)) {
                des = record.Text;
                break;
            }
        }
        return des;
    }

    private TaltatorNicknameDialog(TaltatorNicknameDialog.Builder builder) {
        this.mActivity = builder.activity;
        this.nickname = builder.nickname;
        this.isUserCenter = builder.isUserCenter;
        this.isUpdate = builder.isUpdate;
        this.textLeft = builder.textLeft;
        this.onLeftClickListener = builder.onLeftClickListener;
    }

    public static class Builder {

        private Activity activity;
        private String textLeft, nickname;
        private OnLeftClickCallBack onLeftClickListener;
        private boolean isUserCenter = false, isUpdate = false;

        /**
         * Applies the app language to the activity before the dialog loads any string resources
         * from it.
         */
        public Builder(Activity activity) {
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setIsUserCenter(boolean isUserCenter) {
            this.isUserCenter = isUserCenter;
            return this;
        }

        public Builder setIsUpdate(boolean isUpdate) {
            this.isUpdate = isUpdate;
            return this;
        }

        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }


        /**
         * The button label and its callback are set together, so a label always comes with its
         * handler.
         */
        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }


        public TaltatorNicknameDialog build() {
            return new TaltatorNicknameDialog(this);
        }
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(TaltatorNicknameDialog dialog);
    }
}
