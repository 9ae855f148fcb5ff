/*
 * Robolectric tests of signing in, skipping sign-in and logging out, driven through the real
 * screens against the restarted backend. The helpers follow the app screen by screen: they take
 * the next started intent from an activity's shadow and build the target activity from that same
 * intent, so it receives the extras the previous screen passed. Whether a user is signed in is
 * judged only from the "8set" shared preferences that TestBackend.settings returns. A signed-in
 * user has the stored user fields; after a refusal or logout assertSignedOut requires every key in
 * KEYS to be absent.
 */
package com.evvozo.a8rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The preference keys a sign-in writes. assertSignedOut checks that each is absent, not merely
     * empty.
     */
    private static final String[] KEYS = {"8token", "8tokenvalid", "userType", "qbid", "isemail", "uemail",
            "phone", "fname", "lname"};

    @Before
    public void setUp() throws Exception {
        TestBackend.restart();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /**
     * Polls through TestBackend.waitFor, which idles the main looper until a start appears or 20
     * seconds pass. The one-element array lets the lambda hand the intent out.
     * getNextStartedActivity consumes each intent it returns.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertOpens(Class<?> cls, Intent intent) {
        // The intent must be non-null and name an explicit component; only the class name is
        // compared.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Launches the app with nothing stored and answers the sign-in screen it opens. */
    private static SignInTypeActivity launchToSignIn() throws InterruptedException {
        // With empty preferences the launcher must route to sign-in. The screen is built from the
        // launcher's own intent.
        Intent intent = next(Robolectric.setupActivity(LauncherActivity.class));
        assertOpens(SignInTypeActivity.class, intent);
        return Robolectric.buildActivity(SignInTypeActivity.class, intent).setup().get();
    }

    /**
     * Reaches MainActivity the way a user would: launcher, sign-in form, button, then the started
     * intent.
     */
    private static MainActivity signInFromLauncher(String login, String password) throws InterruptedException {
        SignInTypeActivity signIn = launchToSignIn();
        ((EditText) signIn.findViewById(R.id.signin_login)).setText(login);
        ((EditText) signIn.findViewById(R.id.signin_password)).setText(password);
        signIn.findViewById(R.id.signin_button).performClick();
        Intent intent = next(signIn);
        assertOpens(MainActivity.class, intent);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private static String welcome(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The greeting lives in the first header view of the navigation drawer.
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.navUsername)).getText().toString();
    }

    private static void assertSignedOut() {
        SharedPreferences settings = TestBackend.settings();
        for (String key : KEYS) {
            // contains is used so that a key stored with an empty value still fails the check.
            assertFalse(key, settings.contains(key));
        }
    }

    @Test
    public void tenantAndLandlordSignIn() throws Exception {
        MainActivity tenant = signInFromLauncher("tenant@example.com", "tenant123");
        assertEquals("Welcome, Tina", welcome(tenant));
        // A tenant's drawer hides the listed-properties item and shows the viewed-properties item
        // and logout; the fab is hidden.
        assertFalse(drawer(tenant).findItem(R.id.nav_listed_prop).isVisible());
        assertTrue(drawer(tenant).findItem(R.id.nav_viewed_prop).isVisible());
        assertTrue(drawer(tenant).findItem(R.id.nav_logout).isVisible());
        assertEquals(View.GONE, tenant.findViewById(R.id.fab).getVisibility());
        SharedPreferences s = TestBackend.settings();
        assertEquals("tenant", s.getString("userType", ""));
        assertEquals("1001", s.getString("qbid", ""));
        assertEquals("tenant@example.com", s.getString("uemail", ""));
        assertEquals("0500000001", s.getString("phone", ""));
        assertEquals("Tenant", s.getString("lname", ""));
        // isemail is true because the login given was an email address.
        assertTrue(s.getBoolean("isemail", false));

        // Clearing the preferences makes the launcher open sign-in again. commit writes them
        // synchronously, before the next launch reads them.
        s.edit().clear().commit();
        MainActivity landlord = signInFromLauncher("landlord@example.com", "landlord123");
        assertEquals("Welcome, Lars", welcome(landlord));
        assertFalse(drawer(landlord).findItem(R.id.nav_viewed_prop).isVisible());
        assertTrue(drawer(landlord).findItem(R.id.nav_listed_prop).isVisible());
        // For a landlord the drawer visibility is reversed and the fab is shown.
        assertEquals(View.VISIBLE, landlord.findViewById(R.id.fab).getVisibility());
        assertEquals("landlord", s.getString("userType", ""));
        assertEquals("1002", s.getString("qbid", ""));
    }

    @Test
    public void wrongPasswordShowsMessageAndStoresNothing() throws Exception {
        // TestBackend.signIn answers null when a toast appeared instead of a started activity,
        // which here means refused.
        assertNull(TestBackend.signIn("tenant@example.com", "wrong"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.signin_failed),
                ShadowToast.getTextOfLatestToast());
        assertSignedOut();

        // the refused attempt leaves the screen ready for the next one, and a phone number also signs in
        ShadowToast.reset();
        SignInTypeActivity signIn = Robolectric.setupActivity(SignInTypeActivity.class);
        EditText login = signIn.findViewById(R.id.signin_login);
        EditText password = signIn.findViewById(R.id.signin_password);
        // A phone number as login; the stored user has isemail false, yet uemail is still filled
        // with the account's email.
        login.setText("0500000002");
        password.setText("nope");
        signIn.findViewById(R.id.signin_button).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertSignedOut();
        // The same screen instance is reused to show it still accepts a click after the refusal.
        password.setText("landlord123");
        signIn.findViewById(R.id.signin_button).performClick();
        assertOpens(MainActivity.class, next(signIn));
        assertEquals("landlord", TestBackend.settings().getString("userType", ""));
        assertFalse(TestBackend.settings().getBoolean("isemail", true));
        assertEquals("landlord@example.com", TestBackend.settings().getString("uemail", ""));
    }

    @Test
    public void emptyFieldShowsErrorAndSendsNothing() throws Exception {
        SignInTypeActivity signIn = launchToSignIn();
        EditText login = signIn.findViewById(R.id.signin_login);
        EditText password = signIn.findViewById(R.id.signin_password);
        // A whitespace-only login counts as empty: only the login field gets an error.
        login.setText("  ");
        password.setText("tenant123");
        signIn.findViewById(R.id.signin_button).performClick();
        assertNotNull(login.getError());
        assertNull(password.getError());

        login.setText("tenant@example.com");
        // Clearing the earlier error by hand makes the next assertion reflect only the second
        // click.
        login.setError(null);
        password.setText("");
        signIn.findViewById(R.id.signin_button).performClick();
        assertNull(login.getError());
        assertNotNull(password.getError());

        // a request sent with either field would have come back refused, with a message
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertSignedOut();
    }

    @Test
    public void browseSignedOut() throws Exception {
        SignInTypeActivity signIn = launchToSignIn();
        signIn.findViewById(R.id.signin_skip).performClick();
        Intent intent = next(signIn);
        assertOpens(MainActivity.class, intent);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Menu menu = drawer(main);
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        // Every visible item tapped while signed out must redirect to sign-in. Exactly six items
        // are visible, and logout is hidden.
        int visible = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                visible++;
                menu.performIdentifierAction(item.getItemId(), 0);
                assertOpens(SignInTypeActivity.class, shadowOf(main).getNextStartedActivity());
            }
        }
        assertEquals(6, visible);
        assertSignedOut();
    }

    @Test
    public void logoutFromDrawerThenLaunchOpensSignIn() throws Exception {
        MainActivity main = signInFromLauncher("landlord@example.com", "landlord123");
        // Logout must start sign-in, finish MainActivity and remove every stored key. The final
        // launch then checks that the launcher routes to sign-in again.
        drawer(main).performIdentifierAction(R.id.nav_logout, 0);
        assertOpens(SignInTypeActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        assertSignedOut();
        launchToSignIn();
    }

    @Test
    public void logoutFromMyAccountThenLaunchOpensSignIn() throws Exception {
        // Signs in through the form without going through the launcher, so MyAccount can be opened
        // directly.
        assertNotNull(TestBackend.signIn("tenant@example.com", "tenant123"));
        MyAccount account = Robolectric.setupActivity(MyAccount.class);
        account.findViewById(R.id.constrLogout).performClick();
        assertOpens(SignInTypeActivity.class, shadowOf(account).getNextStartedActivity());
        assertSignedOut();
        launchToSignIn();
    }
}
