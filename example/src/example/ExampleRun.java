package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltator.airisdk.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.BackendServer;

/**
 * Runs the example game under Robolectric with the backend stand-in in this process
 * (`mvn -B -Pexample test`), then opens the screen the SDK asked for and prints it. Robolectric
 * does not start activities by itself, and the stand-in's answers arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            ExampleGameActivity.print("backend stand-in on " + ExampleGameActivity.BACKEND);
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) next = shadowOf(game).getNextStartedActivity();
            }
            if (next == null) {
                ExampleGameActivity.print("no SDK screen was asked for");
                return;
            }
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> fragments = screen.getFragmentManager().getFragments();
            TextView title = screen.findViewById(R.id.tv_title);
            ExampleGameActivity.print("screen in front: " + screen.getClass().getSimpleName()
                    + (fragments.isEmpty() ? "" : " > " + fragments.get(fragments.size() - 1).getClass().getSimpleName())
                    + ", title \"" + (title == null ? "" : title.getText()) + "\"");
        } finally {
            backend.stop();
        }
    }
}
