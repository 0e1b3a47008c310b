/*
 * Robolectric tests that open ForumStatisticsActivity for a given module id and check its
 * statistics card against the forum backend. They cover the rows and values shown, and the empty
 * view for an unknown module, for an answer with no counts and for an unreachable server. They
 * also cover reloads and the dark theme. start puts the id into the launch intent as ARG_MODULE_ID
 * and waits for the loads; the reload test reads the fragment's private loadTask by reflection.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Weather123.R;
import com.wellaren.Screens;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.ForumDataStore;
import com.wellaren.model.forum.ForumModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import it.gmariotti.cardslib.library.view.CardViewNative;
import retrofit.RestAdapter;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest {
    private ApplicationContext app;
    private Activity activity;

    @Before
    public void startBackend() throws Exception {
        Screens.startBackend();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    private void start(long moduleId) {
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", moduleId);
        activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        Screens.waitForLoads(activity.getWindow().getDecorView());
    }

    private View content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The shared outcome of a load with nothing to show: the empty view is visible, the stats card
     * is gone, and no toast appears, so no error message reached the user.
     */
    private void assertEmptyViewWithoutToast() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void showsTheBackendsCountsAndToastsARowsValue() {
        start(1);
        List<String> texts = Screens.visibleTexts(content());
        assertEquals(Arrays.asList("Statistics", "Threads", "2", "Posts", "5", "Members", "3", "Active members", "2",
                "Online"), texts.subList(0, 10));
        // Labels and their values alternate. Entries 10 and 12, the online and guest counts, are
        // left unchecked; in ForumBackend these depend on live sessions and on guests seen in the
        // last 15 minutes.
        assertEquals("Guests online", texts.get(11));
        assertEquals(13, texts.size());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        ((View) Screens.findText(content(), "Posts").getParent()).performClick();
        assertEquals("5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownModuleShowsTheEmptyViewAndTheBackendsMessage() {
        start(99);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        // The toast text matches the failure that ForumBackend.handle builds for an id that no
        // forum has: Unknown forum, followed by the id.
        assertEquals("Unknown forum 99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSuccessWithNoCountsShowsTheEmptyView() {
        // Module 2 must load without a toast yet still show the empty view.
        // ForumBackend.statistics returns such an empty success for a forum whose statistics list
        // is empty.
        start(2);
        assertEmptyViewWithoutToast();
    }

    @Test
    public void anUnreachableBackendShowsTheEmptyViewWithoutToast() throws Exception {
        int closedPort;
        // Opening a server socket on port 0 takes a free port. Closing it at once leaves nothing
        // listening there, so any connection to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The data store is replaced before start, so the activity loads through this adapter and
        // not through the running backend.
        app.forumDataStore = new ForumDataStore(new RestAdapter.Builder().setEndpoint("http://127.0.0.1:" + closedPort)
                .build(), new ForumModule(1, false, false));
        start(1);
        assertEmptyViewWithoutToast();
    }

    @Test
    public void refreshAndResult111ReloadIntoTheSameCardView() throws Exception {
        start(1);
        ForumStatisticsFragment fragment = (ForumStatisticsFragment) ((ForumStatisticsActivity) activity)
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        Field loadTask = ForumStatisticsFragment.class.getDeclaredField("loadTask");
        loadTask.setAccessible(true);
        CardViewNative cardView = (CardViewNative) activity.findViewById(R.id.card_statistics_stats);
        Object firstCard = cardView.getCard();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Object refresh = loadTask.get(fragment);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // The second click, made while the first load is pending, must keep the same task.
        assertSame(refresh, loadTask.get(fragment));
        Screens.waitUntil(() -> cardView.getCard() != firstCard);

        Object secondCard = cardView.getCard();
        fragment.onActivityResult(111, Activity.RESULT_OK, null);
        assertNotSame(refresh, loadTask.get(fragment));
        Screens.waitUntil(() -> cardView.getCard() != secondCard);
        // Reloads replace the card inside the same CardViewNative; the view itself is not
        // recreated.
        assertSame(cardView, activity.findViewById(R.id.card_statistics_stats));
    }

    @Test
    public void darkThemeUsesTheDarkLayoutsAndTitleColour() {
        // The scheme is set before start, so the theme is in place when the views are created.
        app.appTheme.colorScheme.PrimaryBgColor = "DARK";
        start(1);
        TextView title = (TextView) activity.findViewById(R.id.card_header_title);
        assertEquals(app.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
        TextView row = Screens.findText(content(), "Threads");
        assertEquals(app.getResources().getColor(R.color.theme_dark_text), row.getCurrentTextColor());
    }
}
