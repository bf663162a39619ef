/*
 * Checks the network diagnostic opened by showNetworkTest. The check helper inits, points a cdn
 * custom field at the backend's /ping and opens the screen. It then waits for the done status and
 * returns the network report whose GameServerUrl matches. Tests compare the report's Results with
 * the rows of ll_netcheck_results, which must appear in the same order. They also check how a
 * failed probe is reported, and how closing behaves both from a direct open and from the init
 * retry dialog.
 */
package com.taltator.airisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.airisdk.core.fragment.InitDialog;
import com.taltator.airisdk.core.fragment.NetCheckFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestTest extends SdkTestBase {

    /** Opens the check for this game server and waits until its report went out. */
    private JsonObject check(final String gameServer) {
        init("En");
        HashMap<String, String> customField = new HashMap<>();
        // The cdn field points at the backend's /ping, so its HTTP probes have a server that
        // answers.
        customField.put("cdn", "http://127.0.0.1:" + backend.port() + "/ping");
        // The arguments after the server are the server id, role uid and role name echoed in the
        // report, followed by the ping target list.
        TaltaTorSDK.showNetworkTest(game, gameServer, "s-3", "r-9", "Aria", new ArrayList<>(Arrays.asList("localhost")), customField);
        startNext();
        final TextView status = (TextView) view(R.id.tv_netcheck_status);
        // The probes run asynchronously, so the report is only read once the status text equals
        // the done string.
        await("the report", new Condition() {
            @Override
            public boolean holds() {
                return status.getText().toString().equals(game.getString(R.string.netcheck_done));
            }
        });
        // The request log can hold reports from earlier checks, so the report for this server is
        // picked by its GameServerUrl; if none matches, the test fails.
        for (String body : backend.requests("/user/network-report")) {
            JsonObject report = JsonParser.parseString(body).getAsJsonObject();
            if (gameServer.equals(report.get("GameServerUrl").getAsString())) return report;
        }
        throw new AssertionError("no report for " + gameServer);
    }

    private static String row(int index) {
        // Row i is the i-th child of the results layout and is expected to show the same probe as
        // Results entry i.
        return ((TextView) ((LinearLayout) view(R.id.ll_netcheck_results)).getChildAt(index)).getText().toString();
    }

    @Test
    public void networkTestProbesTheServerTheGamesAndTheSettingsTargetsShowsEachAndSendsTheReport() {
        String gameServer = "127.0.0.1:" + backend.port();
        JsonObject report = check(gameServer);
        assertEquals(Arrays.asList("s-3", "r-9", "Aria"), Arrays.asList(report.get("ServerId").getAsString(),
                report.get("RoleUid").getAsString(), report.get("RoleName").getAsString()));
        JsonArray results = report.getAsJsonArray("Results");
        List<String> probed = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            JsonObject result = results.get(i).getAsJsonObject();
            probed.add(result.get("Type").getAsString() + " " + result.get("Target").getAsString());
            // Each row begins with its type, target and a newline, e.g. "PING localhost\n",
            // followed by the outcome.
            assertTrue(row(i).startsWith(probed.get(i) + "\n"));
        }
        String ping = "http://127.0.0.1:" + backend.port() + "/ping";
        assertEquals(Arrays.asList("TCPPING " + gameServer, "PING localhost", "HTTP " + ping, "HTTP " + ping, "HTTP " + ping,
                "TCPPING " + gameServer, "DNS localhost", "PING 127.0.0.1", "MTR 127.0.0.1"), probed);
        assertEquals(9, ((LinearLayout) view(R.id.ll_netcheck_results)).getChildCount());
        // The first probe, a TCP ping to the live backend port, must succeed.
        assertTrue(results.get(0).getAsJsonObject().get("Success").getAsBoolean());

        Activity host = topFragment().getActivity();
        view(R.id.iv_close).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aFailedProbeIsShownAndReportedAsFailed() {
        // A game server given as an http URL makes the first probe an HTTP fetch, and the missing
        // page answers with 404.
        String gameServer = "http://127.0.0.1:" + backend.port() + "/no-such-page";
        JsonObject first = check(gameServer).getAsJsonArray("Results").get(0).getAsJsonObject();
        assertEquals("HTTP", first.get("Type").getAsString());
        assertFalse(first.get("Success").getAsBoolean());
        assertTrue(first.get("Detail").getAsString().contains("HTTP 404"));
        // A failed row shows the failed label followed by a colon and the detail.
        assertTrue(row(0).contains(game.getString(R.string.netcheck_failed) + ": "));
    }

    @Test
    public void checkOpenedFromTheInitRetryClosesOnlyItself() {
        backend.useSettings(new File("stubs/backend/no-such-settings.json"));
        TaltaTorSDK.init(game, "GooglePlay", "En", "EN-TEST01", "app-key");
        Activity host = startNext();
        // The init retry dialog's btn_left opens the check on top of the same host activity.
        awaitTop(InitDialog.class).getView().findViewById(R.id.btn_left).performClick();
        // Looked up so the check's screen is in place before the top fragment's type is tested.
        view(R.id.tv_netcheck_status);
        assertTrue(topFragment() instanceof NetCheckFragment);

        view(R.id.iv_close).performClick();
        await("the check to close", new Condition() {
            @Override
            public boolean holds() {
                return !(topFragment() instanceof NetCheckFragment);
            }
        });
        // Closing removes only the check fragment; the host that keeps the init dialog does not
        // finish.
        assertFalse(host.isFinishing());
    }
}
