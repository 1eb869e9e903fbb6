/*
 * Runs the app's launcher activity under Robolectric without a device and prints what its screen
 * shows. main runs this class through JUnitCore so the Robolectric runner sets up the Android
 * environment before start executes. start looks up the launcher activity from the package
 * manager's launch intent, builds it and prints its title, then the visible view tree depth-first.
 * The process exits with 0 on success, or 1 after printing each failure's trace to stderr.
 */
package br.andre.almeida.timeequilibrado;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: the manifest's launcher activity under Robolectric, headless, then
 * prints what its screen shows. Run by the README's start command; not a test (surefire skips the
 * name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // start() is run through JUnitCore rather than called directly, because the Android APIs
        // it uses work only inside the Robolectric runner.
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null when the manifest has no launcher activity, and the next line would then
        // throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + launcher.getSimpleName() + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Only views with a positive id get a resource name. View.NO_ID is -1, so views without an
        // id are left unnamed.
        if (view.getId() > 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are printed one level deeper, with two more spaces of indent per level.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
