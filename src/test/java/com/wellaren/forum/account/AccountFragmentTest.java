package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wellaren.Screens;
import com.wellaren.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    @Before
    public void startBackend() throws Exception {
        Screens.startBackend();
    }

    @Test
    public void signedOutShowsSignInRows() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        Screens.waitForLoads(activity.getWindow().getDecorView());
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up", "Forum", "People", "Statistics"),
                Screens.visibleTexts(activity.findViewById(android.R.id.content)));
    }
}
