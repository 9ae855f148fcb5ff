/*
 * Checks that LauncherActivity routes by the stored token. With no token it starts sign-in. With a
 * valid token it starts MainActivity and writes the "8tokenvalid" mark. With a token the backend
 * never issued it goes back to sign-in and removes that mark. A second test checks that ListUnit
 * shows an up button whose parent is the feed.
 */
package com.evvozo.a8rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.evvozo.a8rent.Model.ListUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.restart();
    }

    private Intent launch() throws InterruptedException {
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        Intent[] next = new Intent[1];
        // The launcher decides only after a backend check, so the test polls until something is
        // started; the one-slot array lets the lambda hand the intent out.
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void routesByTheStoredToken() throws Exception {
        assertEquals(SignInTypeActivity.class.getName(), launch().getComponent().getClassName());

        assertNotNull(TestBackend.signIn("tenant@example.com", "tenant123"));
        // Removing the mark means the "valid" value read afterwards must have been written by this
        // launch.
        TestBackend.settings().edit().remove("8tokenvalid").apply();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("valid", TestBackend.settings().getString("8tokenvalid", ""));

        TestBackend.settings().edit().putString("8token", "not-issued").apply();
        assertEquals(SignInTypeActivity.class.getName(), launch().getComponent().getClassName());
        assertFalse(TestBackend.settings().contains("8tokenvalid"));
    }

    @Test
    public void listUnitShowsUp() {
        AppCompatActivity activity = Robolectric.setupActivity(ListUnit.class);
        // Up must be shown in the action bar, and the parent intent names MainActivity.
        assertTrue((activity.getSupportActionBar().getDisplayOptions()
                & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // tapping up navigates to the feed
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
