/*
 * Robolectric test helpers shared by the tests and the start command. waitUntil is the one waiting
 * primitive: it advances the paused main looper while background task threads do real work.
 * waitForLoads builds on it by polling the view tree for visible progress bars. findText and
 * visibleTexts read what a screen shows, skipping hidden views.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Weather123.R;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ForumBackend;

/** Test helpers: the stub backend, waiting on the main looper, and what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** Starts the stub backend on the port of the app's backend URL setting. */
    public static void startBackend() throws Exception {
        // For a URL with no explicit port, getPort returns -1.
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.backend_url));
        ForumBackend.start(url.getPort(), "stubs/forum-data.json");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the paused main looper by 50 ms of simulated time, running posted messages
            // such as onPostExecute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real pause gives background threads CPU time between looper passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no progress bar under the view shows. */
    public static void waitForLoads(View root) {
        waitUntil(() -> !hasVisible(root, ProgressBar.class));
    }

    private static boolean hasVisible(View view, Class<?> type) {
        // isShown also checks every ancestor, so a hidden container ends the search for its whole
        // subtree.
        if (!view.isShown()) {
            return false;
        }
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasVisible(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown text view under the root whose text is that text. */
    public static TextView findText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches text that contains the string, ignoring case, so the exact
        // comparison below filters the results; for example, searching "Posts" also returns a view
        // showing "Total posts".
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only this view's own visibility is checked, but recursion stops here, so a hidden parent
        // still hides its children. INVISIBLE and GONE both count as hidden.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
