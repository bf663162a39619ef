/*
 * Gathers probe targets, runs them and reports the outcome. autoCheck takes the list from
 * autoProbes and hands it to check, which runs each probe in turn on a pool thread and posts every
 * result to the main thread. Then, also on the main thread, check builds a NetWorkReportReq and
 * passes it to report, which sends it through BaseUserService.networkReport with the Activity
 * given to init, so init should come first. Targets come from the DETECTION_ADDRESS that
 * saveInitUrl keeps in SPUtils; the asset config is used only while nothing is kept.
 */
package com.taltator.airisdk.core.plugins.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltator.airisdk.core.base.BaseUserService;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.AssetConfigEntity;
import com.taltator.airisdk.core.model.NetReportEntity;
import com.taltator.airisdk.core.model.NetWorkReportReq;
import com.taltator.airisdk.core.model.SettingEntity;
import com.taltator.airisdk.core.net.LoginCallBack;
import com.taltator.airisdk.core.net.NetResponseMod;
import com.taltator.airisdk.core.utils.GsonUtils;
import com.taltator.airisdk.core.utils.LogUtil;
import com.taltator.airisdk.core.utils.SPUtils;
import com.taltator.airisdk.core.utils.ThreadUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Network check: probes (HTTP GET, TCP connect, DNS lookup, reachability for PING and MTR) run one
 * after another off the main thread, and their results go to the backend as a network report
 * (/user/network-report). The targets are the settings' DETECTION_ADDRESS (kept from the last
 * settings answer), or the area's asset Internet_Detection while none is kept.
 */
public class NetCheckComponent {

    public static final String TYPE_HTTP = "HTTP";
    public static final String TYPE_PING = "PING";
    public static final String TYPE_TCPPING = "TCPPING";
    public static final String TYPE_MTR = "MTR";
    public static final String TYPE_DNS = "DNS";

    /**
     * SPUtils key under which saveInitUrl keeps DETECTION_ADDRESS as JSON; getLocalInitUrl, and
     * through it autoProbes and internetUrl, read it back.
     */
    private static final String SP_DETECTION_ADDRESS = "netcheck_detection_address";
    /**
     * Applied to each wait separately: an HTTP probe can spend up to 5 s connecting plus 5 s
     * reading, while a TCP connect and a reachability test each get one 5 s limit. DNS lookups get
     * no limit from this code.
     */
    private static final int TIMEOUT_MS = 5000;

    private static NetCheckComponent instance;

    /**
     * Every listener callback and the report step run through this handler, so they happen on the
     * main thread whichever thread check was called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    /**
     * Set when an automatic check starts and cleared only in its onFinish, that is, after the
     * report answer or failure arrives.
     */
    private boolean autoRunning;

    /**
     * One probe to run: its type (TYPE_*) and target (a URL for HTTP, host:port for TCPPING, a
     * host for the others).
     */
    public static class Probe {
        public final String type;
        public final String target;

        public Probe(String type, String target) {
            this.type = type;
            this.target = target;
        }
    }

    /**
     * Results of a check, on the main thread.
     */
    public interface CheckListener {
        void onResult(Probe probe, boolean success, String detail);

        /**
         * All probes ran and the report was sent: reported tells whether the backend took it.
         */
        void onFinish(boolean reported);
    }

    private NetCheckComponent() {
    }

    public static synchronized NetCheckComponent getInstance() {
        if (instance == null) {
            instance = new NetCheckComponent();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The DETECTION_ADDRESS of the last settings answer, or null when none was kept.
     */
    public SettingEntity.DetectionAddress getLocalInitUrl() {
        // A missing or empty stored value means nothing was kept, and it gives null rather than an
        // empty address.
        String json = SPUtils.getInstance().getString(SP_DETECTION_ADDRESS);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.gsonToBean(json, SettingEntity.DetectionAddress.class);
    }

    public void saveInitUrl(SettingEntity.DetectionAddress detectionAddress) {
        // Overwrites any earlier value, so the latest settings answer wins; autoProbes and
        // internetUrl see it on their next call.
        SPUtils.getInstance().put(SP_DETECTION_ADDRESS, GsonUtils.gsonToString(detectionAddress));
    }

    /**
     * Runs the automatic probe lists and reports them; a call while one runs is dropped.
     */
    public void autoCheck() {
        // A second call made before the first report finishes returns without probing or
        // reporting.
        if (autoRunning) {
            return;
        }
        List<Probe> probes = autoProbes();
        // With no targets nothing runs, no report is sent, and autoRunning stays false.
        if (probes.isEmpty()) {
            return;
        }
        autoRunning = true;
        // An automatic check has no game context, so the server URL, server id and role fields are
        // sent as empty strings.
        check(probes, "", "", "", "", new CheckListener() {
            @Override
            public void onResult(Probe probe, boolean success, String detail) {
                LogUtil.d("netcheck " + probe.type + " " + probe.target + " " + success + " " + detail);
            }

            @Override
            public void onFinish(boolean reported) {
                autoRunning = false;
            }
        });
    }

    /**
     * The automatic lists: the kept DETECTION_ADDRESS AUTO lists, or the asset's Auto_Url lists
     * while no DETECTION_ADDRESS is kept.
     */
    public List<Probe> autoProbes() {
        List<Probe> probes = new ArrayList<>();
        SettingEntity.DetectionAddress address = getLocalInitUrl();
        if (address != null && address.AUTO != null) {
            // This order is the run order, since check probes one target at a time: HTTP, TCP,
            // DNS, PING, then MTR.
            add(probes, TYPE_HTTP, address.AUTO.HTTP);
            add(probes, TYPE_TCPPING, address.AUTO.TCP);
            add(probes, TYPE_DNS, address.AUTO.DNS);
            add(probes, TYPE_PING, address.AUTO.PING);
            add(probes, TYPE_MTR, address.AUTO.MTR);
        } else if (address == null) {
            AssetConfigEntity.RegionsBean.AreaBean.Ali.InternetDetection detection = assetDetection();
            if (detection != null && detection.getAuto_Url() != null) {
                AssetConfigEntity.RegionsBean.AreaBean.Ali.InternetDetection.AutoUrl auto = detection.getAuto_Url();
                add(probes, TYPE_HTTP, auto.getHTTP());
                add(probes, TYPE_TCPPING, auto.getTCPPING());
                add(probes, TYPE_DNS, auto.getDNS());
                add(probes, TYPE_PING, auto.getPING());
                add(probes, TYPE_MTR, auto.getMTR());
            }
        }
        return probes;
    }

    /**
     * The internet address to try (DETECTION_ADDRESS INTERNET, else the asset's Internet_Url), or
     * null.
     */
    public String internetUrl() {
        SettingEntity.DetectionAddress address = getLocalInitUrl();
        if (address != null) {
            // A kept address decides on its own: an empty INTERNET gives null even when the asset
            // has an Internet_Url.
            return TextUtils.isEmpty(address.INTERNET) ? null : address.INTERNET;
        }
        AssetConfigEntity.RegionsBean.AreaBean.Ali.InternetDetection detection = assetDetection();
        return detection == null || TextUtils.isEmpty(detection.getInternet_Url()) ? null : detection.getInternet_Url();
    }

    /**
     * Runs the probes off the main thread, then sends the report with the given game server and
     * role.
     */
    public void check(final List<Probe> probes, final String gameServerUrl, final String serverId, final String roleUid,
                      final String roleName, final CheckListener listener) {
        ThreadUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Filled on the pool thread with one entry per probe, in probe order, and handed
                // whole to the report once the loop ends.
                final List<NetWorkReportReq.ResultBean> results = new ArrayList<>();
                for (final Probe probe : probes) {
                    boolean ok;
                    String found;
                    try {
                        // A probe that throws counts as failed, with the exception text as detail
                        // (for example "java.io.IOException: HTTP 404, 120 ms"). The loop goes on,
                        // so one bad target does not stop the rest.
                        found = probe(probe);
                        ok = true;
                    } catch (Exception e) {
                        found = e.toString();
                        ok = false;
                    }
                    final boolean success = ok;
                    final String detail = found;
                    results.add(new NetWorkReportReq.ResultBean(probe.type, probe.target, success, detail));
                    // Each result is queued on the main handler as it comes, so all onResult calls
                    // are queued ahead of the report step posted after the loop.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(probe, success, detail);
                        }
                    });
                }
                // The report is built and sent from the main thread; onFinish follows only once
                // networkReport calls back.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkReportReq req = new NetWorkReportReq();
                        req.setGameServerUrl(gameServerUrl);
                        req.setServerId(serverId);
                        req.setRoleUid(roleUid);
                        req.setRoleName(roleName);
                        req.setResults(results);
                        report(req, listener);
                    }
                });
            }
        });
    }

    private void report(NetWorkReportReq req, final CheckListener listener) {
        // A new BaseUserService is made for each report. The failure callback may get a null
        // result, which the log line below allows for.
        new BaseUserService().networkReport(activity, req, new LoginCallBack<NetReportEntity>() {
            @Override
            public void onSuccess(NetResponseMod<NetReportEntity> result) {
                listener.onFinish(true);
            }

            @Override
            public void onFail(NetResponseMod<NetReportEntity> result) {
                LogUtil.e("netcheck report failed: " + (result != null ? result.code + " " + result.msg : ""));
                listener.onFinish(false);
            }
        });
    }

    /**
     * Runs one probe on the calling thread and returns what it found (addresses, timing); a
     * failed probe throws, its message telling why.
     */
    static String probe(Probe probe) throws Exception {
        long start = System.currentTimeMillis();
        switch (probe.type) {
            case TYPE_HTTP: {
                String url = probe.target.contains("://") ? probe.target : "http://" + probe.target;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                try {
                    // Reading the code opens the connection and sends the request, a GET since no
                    // method is set.
                    int code = connection.getResponseCode();
                    String detail = "HTTP " + code + ", " + (System.currentTimeMillis() - start) + " ms";
                    // Status 400 and above counts as failed: a 404 that took 120 ms throws with
                    // "HTTP 404, 120 ms", while 200 or a 3xx code returns that text as success.
                    if (code >= 400) {
                        throw new IOException(detail);
                    }
                    return detail;
                } finally {
                    connection.disconnect();
                }
            }
            case TYPE_TCPPING: {
                // The last colon splits host from port. host:443 gives port 443, and a target with
                // no colon gets port 80. A target whose only colon is its first character keeps
                // that colon in the host and also gets port 80. A non-numeric port throws, which
                // fails the probe.
                int colon = probe.target.lastIndexOf(':');
                String host = colon > 0 ? probe.target.substring(0, colon) : probe.target;
                int port = colon > 0 ? Integer.parseInt(probe.target.substring(colon + 1)) : 80;
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                } finally {
                    // The socket is closed whether or not the connect succeeds; a failed connect
                    // still throws past this block.
                    socket.close();
                }
                return "connected, " + (System.currentTimeMillis() - start) + " ms";
            }
            case TYPE_DNS: {
                StringBuilder addresses = new StringBuilder();
                // Every address the name resolves to is listed, joined by commas, so two addresses
                // give "a1, a2, 35 ms". A name that does not resolve throws and fails the probe.
                for (InetAddress address : InetAddress.getAllByName(probe.target)) {
                    if (addresses.length() > 0) {
                        addresses.append(", ");
                    }
                    addresses.append(address.getHostAddress());
                }
                return addresses + ", " + (System.currentTimeMillis() - start) + " ms";
            }
            default: {
                // PING, MTR and any other type all run this same reachability test on the resolved
                // host, so the timing covers the lookup as well.
                boolean reachable = InetAddress.getByName(probe.target).isReachable(TIMEOUT_MS);
                String detail = (reachable ? "reachable, " : "unreachable, ") + (System.currentTimeMillis() - start) + " ms";
                // An unreachable host is thrown as a failure so that check records it as
                // unsuccessful, with the same text as detail.
                if (!reachable) {
                    throw new IOException(detail);
                }
                return detail;
            }
        }
    }

    private static void add(List<Probe> probes, String type, List<String> targets) {
        // A null list adds nothing, and empty targets are skipped; duplicates are kept and probed
        // twice.
        if (targets == null) {
            return;
        }
        for (String target : targets) {
            if (!TextUtils.isEmpty(target)) {
                probes.add(new Probe(type, target));
            }
        }
    }

    private static AssetConfigEntity.RegionsBean.AreaBean.Ali.InternetDetection assetDetection() {
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        // Null when there is no current area or it has no Ali part; callers then treat the asset
        // as having no targets.
        return area != null && area.getAli() != null ? area.getAli().getInternet_Detection() : null;
    }
}
