/*
 * Lets the user pick a birthday and hands it to the caller as a yyyyMMdd string. setOnNextCallBack
 * must be called before Confirm is tapped, because onClick calls the stored callback directly.
 * initView sets up the header, wires the birthday field and the Confirm button, and shows the
 * recharge-limit tip when the app config enables it. Tapping the field opens a date picker, whose
 * choice fills dateStr and the shown text. Closing instead sends a cancel result to the SDK
 * callback, carrying the extra data passed with the callback.
 */
package com.taltator.airisdk.core.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.SdkCallBackManager;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.utils.AppUtils;
import com.taltator.airisdk.core.utils.DataUtils;
import com.taltator.airisdk.core.utils.DeviceUtils;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.airisdk.core.views.contrarywind.pickerview.builder.TimePickerBuilder;
import com.taltator.airisdk.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BirthdayFragment extends AbsFragment implements View.OnClickListener {

    private TextView tvBirthday;
    private LinearLayout llMoneyTip;
    private TextView tvMoneyTip;
    private TextView tvMoneyTip1;
    private Button btnConfirm;
    private String dateStr;
    private OnNextCallBack onNextCallBack;
    /**
     * Returned unchanged as EXTRA_DATA in the cancel result sent by the close icon.
     */
    private String extraData;



    public void setOnNextCallBack(String data, OnNextCallBack onNextCallBack) {
        this.extraData = data;
        this.onNextCallBack = onNextCallBack;
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);

        ivClose.setVisibility(View.VISIBLE);

        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment finishes first; then a pay result with code 200340 and the message
                // looked up for that code is sent to the SDK callback.
                finish();
                HashMap<String, Object> resultMsg = ToUnityResult.buildPayResult();
                resultMsg.put("R_CODE", 200340);
                resultMsg.put("EXTRA_DATA", extraData);
                resultMsg.put("R_MSG", TaltaTorSDK.queryErrorMsg(
                        GameApplication.getApplication()
                        , 200340));
                SdkCallBackManager.getCallBack().onCallBack(resultMsg);
            }
        });
    }


    @Override
    protected void initView(View parentView) {
        setTopLayout();
        tvBirthday = parentView.findViewById(R.id.tv_birthday);
        llMoneyTip = parentView.findViewById(R.id.ll_money_tip);
        tvMoneyTip = parentView.findViewById(R.id.tv_money_tip);
        tvMoneyTip1 = parentView.findViewById(R.id.tv_money_tip1);
        btnConfirm = parentView.findViewById(R.id.btn_confirm);

        tvBirthday.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        showTip();
    }

    private void showTip() {
        // The tip is hidden up front, so it stays hidden when no limit config exists or when it is
        // disabled.
        llMoneyTip.setVisibility(View.INVISIBLE);
        if (SdkConfig.getAppConfig().RECHARGE_LIMIT == null ||
                !SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
            return;
        }
        StringBuilder tip = new StringBuilder();
        StringBuilder tip1 = new StringBuilder();
        // Each limit entry adds one line to each text. For example, with Min 16, Max 17 and Amount
        // 5000, every "x" in the age template becomes "16", every "y" becomes "17", and every "z"
        // in the limit template becomes "5000". An empty list still makes the tip block visible,
        // with empty texts.
        ArrayList<SettingEntity.RechargeLimit.LimitInfo> items = SdkConfig.getAppConfig().RECHARGE_LIMIT.Items;
        for (int i = 0; i < items.size(); i++) {
            SettingEntity.RechargeLimit.LimitInfo info = items.get(i);
            String ageTip = getString(R.string.birthday_money_tip_age);
            String limitTip = getString(R.string.birthday_money_tip_age1);
            String ageLine = ageTip.replace("x", String.valueOf(info.Min)).replace("y", String.valueOf(info.Max));
            String limitLine = limitTip.replace("z", String.valueOf(info.Amount));
            tip.append(ageLine);
            tip1.append(limitLine);
            tip.append("\n");
            tip1.append("\n");

            // After the last entry the closing note is added to each text, so both end with that
            // note instead of a bare newline.
            if(i == items.size() -1){
                tip.append(getString(R.string.birthday_money_tip));
                tip1.append(getString(R.string.birthday_money_tip1));
            }

        }
        tvMoneyTip.setText(tip);
        tvMoneyTip1.setText(tip1);
        llMoneyTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_birthday_select;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_birthday) {
            showBirthday();
        } else if (v.getId() == R.id.btn_confirm) {
            // dateStr stays null until a date is picked, so Confirm before picking passes null.
            onNextCallBack.onNext(dateStr);
        }
    }

    private void showBirthday() {

        Calendar startCal = Calendar.getInstance();
        // Month 0 is January, so the picker range starts at 1 January 1900 and ends today
        // (endCal).
        startCal.set(1900, 0, 1);

        Calendar endCal = Calendar.getInstance();
        int year = endCal.get(Calendar.YEAR);
        int month = endCal.get(Calendar.MONTH);
        int day = endCal.get(Calendar.DAY_OF_MONTH);
        endCal.set(year, month, day);

        // Each pick overwrites dateStr, so Confirm sends the most recent choice.
        new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // dateStr is always yyyyMMdd whatever the language; for example, 20 March 2001
                // becomes "20010320". Only the displayed text is localized; other languages show the
                // English form.
                dateStr = DataUtils.dateToString(new SimpleDateFormat("yyyyMMdd"), date);
                String appLanguage = AppUtils.getAppLanguage();
                String shownDate = DataUtils.dateToString(new SimpleDateFormat("MM/dd/yyyy"), date);
                if (TextUtils.equals(Locale.ENGLISH.getLanguage(), appLanguage)) {
                    shownDate = DataUtils.dateToString(new SimpleDateFormat("MM/dd/yyyy"), date);
                } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), appLanguage)) {
                    shownDate = DataUtils.dateToString(new SimpleDateFormat("yyyy년MM월dd일"), date);
                } else if (TextUtils.equals(Locale.JAPANESE.getLanguage(), appLanguage)) {
                    shownDate = DataUtils.dateToString(new SimpleDateFormat("yyyy年MM月dd日"), date);
                } else if (TextUtils.equals(Locale.FRENCH.getLanguage(), appLanguage) || TextUtils.equals(Locale.GERMAN.getLanguage(), appLanguage)) {
                    shownDate = DataUtils.dateToString(new SimpleDateFormat("dd/MM/yyyy"), date);
                }
                tvBirthday.setText(shownDate);
            }
        })
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setContentTextSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .setTitleSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .isCyclic(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setDate(endCal)
                .setRangDate(startCal, endCal)
                .setLabel("", "", "", "", "", "")
                .build()
                .show();
    }

    /**
     * Receives the birthday string that Confirm passes on.
     */
    public interface OnNextCallBack {
        void onNext(String data);
    }
}
