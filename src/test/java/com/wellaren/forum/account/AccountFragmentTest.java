/*
 * Robolectric tests that drive MainActivity's account card against the local forum backend. They
 * check which rows the card shows, which screens its rows and menu start, and how sign-out and
 * reloads behave. Before each test, startBackend runs; then start stores the credentials for
 * module 1 and waits for the activity's loads to finish. The helpers read the visible texts, click
 * a row through the parent of its text, and take the next started intent while checking that it
 * carries module id 1.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.Weather123.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.Screens;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.util.ColorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import it.gmariotti.cardslib.library.view.CardViewNative;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * The expected visible texts, in screen order, while signed out: the card title, then its
     * rows.
     */
    private static final List<String> SIGNED_OUT =
            Arrays.asList("Account", "Sign in", "Sign up", "Forum", "People", "Statistics");
    /**
     * Once alice is signed in, her user name takes the title's place, and Messages, Profile and
     * Sign out replace the sign-in rows.
     */
    private static final List<String> ALICE =
            Arrays.asList("alice", "Messages", "Profile", "Sign out", "Forum", "People", "Statistics");

    private ApplicationContext app;
    private ForumModule module;
    private MainActivity activity;

    /**
     * Runs before every test. The module field holds module 1 of the data store: start sets its
     * credentials, and nextStarted expects its id.
     */
    @Before
    public void startBackend() throws Exception {
        Screens.startBackend();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        module = app.forumDataStore.getModule(1);
    }

    /**
     * Credentials must be stored before setupActivity, which creates, starts and resumes
     * MainActivity; start(null, null) is the signed-out case. Waiting for the loads lets the
     * asserts see the finished card rather than an earlier state.
     */
    private void start(String userName, String password) {
        app.credentialStore.setUsername(module, userName);
        app.credentialStore.setPassword(module, password);
        activity = Robolectric.setupActivity(MainActivity.class);
        Screens.waitForLoads(activity.getWindow().getDecorView());
    }

    private List<String> texts() {
        return Screens.visibleTexts(activity.findViewById(android.R.id.content));
    }

    /**
     * The click goes to the text's parent, the row view, not to the TextView itself.
     */
    private void clickRow(String title) {
        ((android.view.View) Screens.findText(activity.findViewById(android.R.id.content), title).getParent()).performClick();
    }

    /**
     * Takes the next intent started through the application and checks its target class and its
     * ARG_MODULE_ID. A missing extra reads as the default 0 and fails the check against 1.
     */
    private Intent nextStarted(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    private AccountFragment fragment() {
        return (AccountFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Reads the private loadTask field. Renaming that field makes getDeclaredField throw
     * NoSuchFieldException, which breaks the refresh test.
     */
    private Object loadTask() throws Exception {
        Field field = AccountFragment.class.getDeclaredField("loadTask");
        field.setAccessible(true);
        return field.get(fragment());
    }

    @Test
    public void signedOutShowsSignInRowsWithTheDefaultAvatar() {
        start(null, null);
        assertEquals(SIGNED_OUT, texts());
        SimpleDraweeView avatar = (SimpleDraweeView) activity.findViewById(R.id.card_header_ico);
        assertEquals("res:///" + R.drawable.default_avatar_light, avatar.getController().uri.toString());
    }

    @Test
    public void storedCredentialsSignInAndShowTheAccount() {
        start("alice", "wonderland");
        assertEquals(ALICE, texts());
        SimpleDraweeView avatar = (SimpleDraweeView) activity.findViewById(R.id.card_header_ico);
        // When signed in, the avatar comes from the account's avatar URL instead of the default
        // drawable.
        assertEquals("https://forum.example.org/avatars/alice.png", avatar.getController().uri.toString());
    }

    @Test
    public void aWrongStoredPasswordLeavesTheSignedOutRows() {
        start("alice", "not-her-password");
        assertEquals(SIGNED_OUT, texts());
        // The failed sign-in must leave no session in the data store, not only show the signed-out
        // rows.
        assertFalse(app.forumDataStore.hasSession());
    }

    @Test
    public void signedOutRowsStartSignInAndSignUpForResult() {
        start(null, null);
        ShadowActivity shadow = shadowOf(activity);
        clickRow("Sign in");
        // Sign in is started for a result from the activity, so it is read from the activity's
        // shadow and not through nextStarted.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // Sign in must use request code 3 and sign up must use 7. Only the sign-up intent is
        // checked for the module id.
        assertEquals(3, signIn.requestCode);
        clickRow("Sign up");
        ShadowActivity.IntentForResult signUp = shadow.getNextStartedActivityForResult();
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(7, signUp.requestCode);
        assertEquals(1L, signUp.intent.getLongExtra("ARG_MODULE_ID", 0));
    }

    @Test
    public void signedInRowsStartTheirScreens() {
        start("alice", "wonderland");
        // Android 9 and later refuse a new screen from a non-activity context for such a target.
        app.getApplicationInfo().targetSdkVersion = 28;
        clickRow("Messages");
        nextStarted(ForumMessageActivity.class);
        clickRow("Profile");
        Intent profile = nextStarted(ForumProfileActivity.class);
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));
        clickRow("People");
        nextStarted(ForumPeopleActivity.class);
        clickRow("Statistics");
        nextStarted(ForumStatisticsActivity.class);
    }

    @Test
    public void signOutAsksThenEndsTheSession() {
        start("bob", "builder42");
        String token = app.forumDataStore.sessionToken;
        clickRow("Sign out");
        // The test declines first: the negative button must change nothing. Idling the main looper
        // runs any work the click posted before the asserts read the state.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob", app.credentialStore.getUsername(module));
        assertEquals("bob", module.user.userName);

        clickRow("Sign out");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to sign out?", shadowOf(dialog).getMessage().toString());
        // Confirming clears the member and both stored credentials by the time the looper is idle.
        // The rows switch back only later, so the test uses waitUntil.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(module.user);
        assertNull(app.credentialStore.getUsername(module));
        assertNull(app.credentialStore.getPassword(module));
        Screens.waitUntil(() -> texts().equals(SIGNED_OUT));
        assertNull(app.forumDataStore.sessionToken);

        // The old token is put back and the account is loaded again, yet there must still be no
        // member. So the backend itself ended the session; the app did not just forget the token.
        app.forumDataStore.sessionToken = token;
        app.forumDataStore.loadAccount(1);
        assertNull(module.user);
    }

    @Test
    public void refreshStartsNoSecondLoadAndResult111Reloads() throws Exception {
        start(null, null);
        CardViewNative card = (CardViewNative) activity.findViewById(R.id.card_account);
        Object firstCard = card.getCard();
        // Refresh is clicked twice in a row. The second click, made while the first load is
        // pending, must keep the same loadTask object.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Object refresh = loadTask();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertSame(refresh, loadTask());
        // A finished load puts a new Card object into the same CardViewNative, and the wait
        // watches for that change.
        Screens.waitUntil(() -> card.getCard() != firstCard);

        Object secondCard = card.getCard();
        // A result with request code 111 must start a new task even though the earlier load has
        // finished, and the card must be replaced again.
        fragment().onActivityResult(111, Activity.RESULT_OK, null);
        assertNotSame(refresh, loadTask());
        Screens.waitUntil(() -> card.getCard() != secondCard);
        // No credentials are stored, so after the reload the rows are still the signed-out ones.
        assertEquals(SIGNED_OUT, texts());
    }

    @Test
    public void searchShowsForASearchableModuleAndOpensTheSearchScreen() {
        start(null, null);
        app.getApplicationInfo().targetSdkVersion = 28;
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem search = menu.findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_white_24dp,
                shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        search.expandActionView();
        ((android.widget.SearchView) search.getActionView()).setQuery("password", true);
        Intent intent = nextStarted(ForumSearchActivity.class);
        assertEquals("password", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void contrastColourIsWhiteOnDarkAndBlackOnLight() {
        // #1A237E is red 26, green 35, blue 126, and #FFEB3B is 255, 235, 59. With the common
        // weights 0.299, 0.587 and 0.114, that gives about 43 and 221 out of 255, far to either
        // side of the middle.
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#1A237E")));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
    }

    @Test
    public void darkThemeUsesTheDarkLayoutsAndTitleColour() {
        // The colour scheme is changed before start, so it is already set when the activity and
        // its views are created.
        app.appTheme.colorScheme.PrimaryBgColor = "DARK";
        start(null, null);
        TextView title = (TextView) activity.findViewById(R.id.card_header_title);
        assertEquals(app.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
        // A row is checked as well as the title, and the default avatar must switch to its dark
        // drawable.
        TextView row = Screens.findText(activity.findViewById(android.R.id.content), "Sign in");
        assertEquals(app.getResources().getColor(R.color.theme_dark_text), row.getCurrentTextColor());
        SimpleDraweeView avatar = (SimpleDraweeView) activity.findViewById(R.id.card_header_ico);
        assertEquals("res:///" + R.drawable.default_avatar_dark, avatar.getController().uri.toString());
    }
}
