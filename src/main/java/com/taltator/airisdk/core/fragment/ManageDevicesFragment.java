/*
 * Fetches this account's device list once the host activity exists, rebuilds the rows from each
 * answer, and fetches the list again after every successful removal. The service field is set in
 * onActivityCreated before the first load, and loadDevices and removeDevice both rely on it.
 * Server answers can come back after the screen has left, so showDevices touches views only while
 * the fragment is still added. Every request shows the shared progress view and dismisses it in
 * both success and failure.
 */
package com.taltator.airisdk.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.model.DeviceListEntity;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.utils.DeviceUtils;
import com.taltator.airisdk.core.utils.TipUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The devices that logged in to the account (/user/device-list), each with its last login and a
 * Remove button (/user/remove-device, after a confirmation); this device is marked.
 */
public class ManageDevicesFragment extends AbsFragment {

    /**
     * Holds one inflated item_device row per device and is emptied before each rebuild.
     */
    private LinearLayout llDevices;
    private TextView tvEmpty;
    /**
     * Not set until onActivityCreated, so loadDevices must not run from initView.
     */
    private BaseUserService userService;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_manage_devices;
    }

    @Override
    protected void initView(View root) {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.manage_devices);
        llDevices = root.findViewById(R.id.ll_devices);
        tvEmpty = root.findViewById(R.id.tv_empty);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service has to exist before loadDevices uses it.
        userService = new BaseUserService();
        loadDevices();
    }

    private void loadDevices() {
        TipUtil.getInstance().showProgressView();
        userService.getDeviceList(new LoginCallBack<DeviceListEntity>() {
            @Override
            public void onSuccess(NetResponseMod<DeviceListEntity> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                // A response without data goes to showDevices as null, which shows the empty text.
                showDevices(responseMod.data == null ? null : responseMod.data.getDevices());
            }

            @Override
            public void onFail(NetResponseMod<DeviceListEntity> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
            }
        });
    }

    private void showDevices(List<DeviceListEntity.DeviceBean> devices) {
        // An answer can come back after the fragment has been removed, when getString and the
        // views can no longer be used.
        if (!isAdded()) {
            return;
        }
        // The rows are cleared first so that reloading after a removal replaces the list rather
        // than adding to it.
        llDevices.removeAllViews();
        // A null list and an empty list both show the empty text and leave no rows.
        tvEmpty.setVisibility(devices == null || devices.isEmpty() ? View.VISIBLE : View.GONE);
        if (devices == null) {
            return;
        }
        // One formatter serves all rows: the locale's medium date with a short time.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        for (final DeviceListEntity.DeviceBean device : devices) {
            View row = LayoutInflater.from(mActivity).inflate(R.layout.item_device, llDevices, false);
            TextView tvModel = row.findViewById(R.id.tv_device_model);
            TextView tvTime = row.findViewById(R.id.tv_device_time);
            String model = device.getDeviceModel();
            // The row whose device id matches this device's id gets its model wrapped in the
            // device_current_format string.
            if (TextUtils.equals(device.getDeviceID(), DeviceUtils.getDeviceId())) {
                model = getString(R.string.device_current_format, model);
            }
            tvModel.setText(model);
            // The last login time comes in seconds and Date takes milliseconds. Multiplying by the
            // long 1000L keeps the product from overflowing int: 1,700,000,000 s becomes
            // 1,700,000,000,000 ms, which is above the int maximum of 2,147,483,647.
            tvTime.setText(getString(R.string.device_last_login, format.format(new Date(device.getLastLoginAt() * 1000L))));
            row.findViewById(R.id.btn_remove).setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own row's device, so Remove acts on the device of
                    // the row that was tapped.
                    confirmRemove(device);
                }
            }));
            llDevices.addView(row);
        }
    }

    private void confirmRemove(final DeviceListEntity.DeviceBean device) {
        // The device is removed only on the right-hand confirm button; cancel just closes the
        // dialog.
        new TipDialog.Builder(mActivity).setClose(false)
                .setText(mActivity.getString(R.string.remove_device_tip))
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
                        // The dialog is closed before the request, so the progress view is not
                        // stacked under it.
                        removeDevice(device);
                    }
                }).build().show();
    }

    private void removeDevice(DeviceListEntity.DeviceBean device) {
        TipUtil.getInstance().showProgressView();
        // The request sends both the device's record id and its device id.
        userService.removeDevice(device.getID(), device.getDeviceID(), new LoginCallBack<Object>() {
            @Override
            public void onSuccess(NetResponseMod<Object> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showToast(mActivity.getString(R.string.remove_success));
                // The list is fetched again rather than dropping the row locally, so the screen
                // shows what the server now holds.
                loadDevices();
            }

            @Override
            public void onFail(NetResponseMod<Object> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
            }
        });
    }
}
