/*
 * Command-line entry run through the test runner. It picks an activity class from system
 * properties, starts it with Robolectric against the stub backend and prints every visible text
 * under the content view.
 */
package com.wellaren;

import android.app.Activity;
import android.content.Intent;

import com.Weather123.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (not a test; plain mvn test skips it): runs one of the app's activities in
 * Robolectric on the stub backend and prints the texts it shows once its loads end.
 * mvn -q test -Dtest=StartScreen [-Dscreen=forum.ForumStatisticsActivity -Dmodule=1 | -Dscreen=auth.AuthActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Screens.startBackend();
        String screen = System.getProperty("screen", "MainActivity");
        // The default module is the app's configured one; -Dmodule overrides it.
        long moduleId = Long.getLong("module", RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.forum_module_id));
        // The property is a class name relative to com.wellaren.activity, for example
        // forum.ForumStatisticsActivity; an unknown name throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.wellaren.activity." + screen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ARG_MODULE_ID", moduleId);
        // setup drives create, start and resume, so the screen starts its loads.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Waits on the whole decor view, so progress bars outside the content area count too.
        Screens.waitForLoads(activity.getWindow().getDecorView());
        System.out.println("== " + screen);
        for (String text : Screens.visibleTexts(activity.findViewById(android.R.id.content))) {
            System.out.println(text);
        }
    }
}
