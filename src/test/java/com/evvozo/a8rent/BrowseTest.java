/*
 * Robolectric tests of the browsing screens against a test backend that is restarted before each
 * test. They cover the feed's four seeded listings and their pull-to-refresh reload, and the
 * filter screen opened from the menu. They also cover the support popup, which opens a payment
 * link for the chosen amount, and what happens when nobody is signed in or the backend process is
 * gone. feed() is also used by other test classes to get a fully loaded, laid-out feed.
 */
package com.evvozo.a8rent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Common prefix of every support link; each amount appends its own name and _BUTTON_ID, so the
     * default 500 AED choice gives PAYPAL + "500_AED_BUTTON_ID".
     */
    private static final String PAYPAL = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_";

    @Before
    public void setUp() throws Exception {
        // Restarting gives each test the same seeded data; Picasso's provider is set up so the
        // screens' image loading can get a Picasso instance.
        TestBackend.restart();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    static MainActivity feed() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        // The feed loads in the background, so the test polls until the adapter holds exactly the
        // four seeded listings.
        TestBackend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        // Under Robolectric the list has no size until it is measured and laid out; without this,
        // no row gets a view holder for row() to read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return activity;
    }

    private static String row(MainActivity activity, int position, int id) {
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        // Only works for positions that were laid out; an unbound position gives a null view
        // holder and the call fails.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void feedListsEveryListingAndSwipeRefreshReloadsIt() throws Exception {
        MainActivity activity = feed();
        // newest first: 104, 103, 102, 101
        assertEquals("85,600 AED", row(activity, 0, R.id.txtPrice));
        assertEquals("1 Bedroom for Rent", row(activity, 0, R.id.txtMainTitle));
        assertEquals("Marina Heights, Dubai Marina, Dubai", row(activity, 0, R.id.txtDescr));
        assertEquals("Master Room for Rent", row(activity, 1, R.id.txtMainTitle));
        assertEquals("0", row(activity, 1, R.id.txtBeds));
        assertEquals("1", row(activity, 1, R.id.txtBath));
        assertEquals("Studio for Rent", row(activity, 2, R.id.txtMainTitle));
        assertEquals("12", row(activity, 2, R.id.txtCheques));
        assertEquals("110,000 AED", row(activity, 3, R.id.txtPrice));
        assertEquals("2", row(activity, 3, R.id.txtBeds));
        assertEquals("2", row(activity, 3, R.id.txtBath));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // The refresh listener has no public getter, so it is read from SwipeRefreshLayout's
        // private mListener field and called the way a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // the shown list is filled only on the main thread, once the fetch is done
        TestBackend.waitForBackground();
        // Once only the background work has run, the activity's items list is empty; the four
        // listings come back only with the new adapter checked below.
        assertEquals(0, activity.items.size());
        // A new adapter instance and a stopped spinner together mark the end of the refresh.
        TestBackend.waitFor(() -> rv.getAdapter() != before && !swipe.isRefreshing());
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void filterOpensFromTheMenuWithItsTwoPickers() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, next).setup().get();
        NumberPicker bedrooms = filter.findViewById(R.id.numberPicker);
        NumberPicker bathrooms = filter.findViewById(R.id.numberPicker1);
        // Bounds and labels are checked at fixed indexes: index 1 of the bedroom picker reads
        // Studio, and index 6 of the bathroom picker reads 6 bathrooms.
        assertEquals(7, bedrooms.getMaxValue());
        assertEquals("Studio", bedrooms.getDisplayedValues()[1]);
        assertEquals(6, bathrooms.getMaxValue());
        assertEquals("6 bathrooms", bathrooms.getDisplayedValues()[6]);
    }

    private static PopupWindow openSupport(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Selects the drawer's support item directly, then returns the latest popup window the
        // application shadow recorded.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_support));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void supportPopupOpensThePayPalLinkOfTheChosenAmount() throws Exception {
        assertNotNull(TestBackend.signIn("tenant@example.com", "tenant123"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        PopupWindow popup = openSupport(activity);
        // Confirming without choosing an amount opens the 500 AED link, so that amount is the
        // default, and the popup closes.
        popup.getContentView().findViewById(R.id.button_ok).performClick();
        assertEquals(PAYPAL + "500_AED_BUTTON_ID", app.getNextStartedActivity().getDataString());
        assertFalse(popup.isShowing());

        int[] amounts = {R.id.hundredAED, R.id.twohundredAED, R.id.fivehundredAED, R.id.customAED};
        String[] links = {"100_AED", "200_AED", "500_AED", "CUSTOM_AED"};
        String[] opened = new String[4];
        // Each pass opens a new popup, picks one amount, confirms it and records the opened data.
        // links[i] is turned into the full expected link as it goes, so the two arrays are
        // compared once at the end.
        for (int i = 0; i < 4; i++) {
            View content = openSupport(activity).getContentView();
            content.findViewById(amounts[i]).performClick();
            content.findViewById(R.id.button_ok).performClick();
            opened[i] = app.getNextStartedActivity().getDataString();
            links[i] = PAYPAL + links[i] + "_BUTTON_ID";
        }
        assertArrayEquals(links, opened);

        popup = openSupport(activity);
        // Declining closes the popup and starts no activity.
        popup.getContentView().findViewById(R.id.button_nothanks).performClick();
        assertFalse(popup.isShowing());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void signedOutSupportLeadsToSignInAndAFailedFeedStopsTheSpinner() throws Exception {
        MainActivity activity = feed();
        // With nobody signed in, the support item starts the sign-in type screen instead of the
        // popup.
        openSupport(activity);
        assertEquals(SignInTypeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ((Process) System.getProperties().get("a8rent.backend")).destroy();
        ((Process) System.getProperties().get("a8rent.backend")).waitFor();
        // The backend process, found through a system property, has been killed and waited for
        // just above. This new activity's feed request therefore fails, yet the spinner must still
        // stop and no adapter is set.
        MainActivity offline = Robolectric.setupActivity(MainActivity.class);
        SwipeRefreshLayout swipe = offline.findViewById(R.id.swipe_container);
        TestBackend.waitFor(() -> !swipe.isRefreshing());
        assertNull(((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter());
    }
}
