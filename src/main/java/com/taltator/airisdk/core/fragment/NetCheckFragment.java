package com.taltator.airisdk.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.plugins.net.NetCheckComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The network check screen (landscape layout; NetCheckPortraitFragment has the portrait one).
 * It probes the game server (GameServerUrl: an http(s) URL, host:port or a host), the game's
 * own targets in the same forms and the settings' detection targets, shows each result as it
 * comes, and sends the report with the server and role it was opened for. Close leaves only
 * this screen when onlyCloseThis is set, else the SDK window.
 */
public class NetCheckFragment extends AbsFragment {

    private TextView tvStatus;
    private LinearLayout llResults;

    @Override
    protected int getContentLayoutId() {
        return R.layout.netcheck_fragment;
    }

    @Override
    protected void initView(View root) {
        final String gameServerUrl = bundleArguments.getString("GameServerUrl", "");
        final String serverId = bundleArguments.getString("serverId", "");
        final String roleUid = bundleArguments.getString("roleUid", "");
        final String roleName = bundleArguments.getString("roleName", "");
        final boolean onlyCloseThis = bundleArguments.getBoolean("onlyCloseThis", false);

        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.netcheck_title);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onlyCloseThis) {
                    onBackPressed();
                } else {
                    finish();
                }
            }
        });

        tvStatus = root.findViewById(R.id.tv_netcheck_status);
        llResults = root.findViewById(R.id.ll_netcheck_results);

        NetCheckComponent netCheck = NetCheckComponent.getInstance();
        List<NetCheckComponent.Probe> probes = new ArrayList<>();
        // The game server, then the game's own targets (each entry of tags, each value of
        // customField), each probed as a host or a URL.
        List<String> targets = new ArrayList<>();
        targets.add(gameServerUrl);
        ArrayList<String> tags = bundleArguments.getStringArrayList("tags");
        if (tags != null) {
            targets.addAll(tags);
        }
        HashMap<String, String> customField = (HashMap<String, String>) bundleArguments.getSerializable("customField");
        if (customField != null) {
            targets.addAll(customField.values());
        }
        for (String target : targets) {
            if (!TextUtils.isEmpty(target)) {
                probes.add(gameServerProbe(target));
            }
        }
        String internetUrl = netCheck.internetUrl();
        if (internetUrl != null) {
            probes.add(new NetCheckComponent.Probe(NetCheckComponent.TYPE_HTTP, internetUrl));
        }
        probes.addAll(netCheck.autoProbes());

        tvStatus.setText(R.string.netcheck_running);
        netCheck.check(probes, gameServerUrl, serverId, roleUid, roleName, new NetCheckComponent.CheckListener() {
            @Override
            public void onResult(NetCheckComponent.Probe probe, boolean success, String detail) {
                if (!isAdded()) {
                    return;
                }
                TextView row = new TextView(mActivity);
                row.setText(getString(R.string.netcheck_result, probe.type, probe.target,
                        getString(success ? R.string.netcheck_ok : R.string.netcheck_failed), detail));
                row.setTextColor(getResources().getColor(success ? R.color.c_333333 : R.color.c_e53935));
                row.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp8));
                llResults.addView(row);
            }

            @Override
            public void onFinish(boolean reported) {
                if (isAdded()) {
                    tvStatus.setText(reported ? R.string.netcheck_done : R.string.netcheck_done_unreported);
                }
            }
        });
    }

    private static NetCheckComponent.Probe gameServerProbe(String target) {
        if (target.contains("://")) {
            return new NetCheckComponent.Probe(NetCheckComponent.TYPE_HTTP, target);
        }
        if (target.contains(":")) {
            return new NetCheckComponent.Probe(NetCheckComponent.TYPE_TCPPING, target);
        }
        return new NetCheckComponent.Probe(NetCheckComponent.TYPE_PING, target);
    }
}
