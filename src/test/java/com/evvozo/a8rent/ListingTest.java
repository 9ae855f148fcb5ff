/*
 * Robolectric tests of ListingActivity, opened by tapping a row of the feed from BrowseTest.feed.
 * They check the details text, the feature icons and services, the photo slider, the map link, the
 * furniture and building-facility grids and the "view unit" popups. `open` checks that the tap
 * targets ListingActivity, builds it from that intent and waits until its view pager has an
 * adapter. `start` does the same for each screen the listing launches. `viewUnit` compares the
 * latest popup before and after a tap to tell whether a new one appeared. The single
 * ShadowApplication records started activities and popups from every screen in a test.
 */
package com.evvozo.a8rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvozo.a8rent.HelperClasses.AvailFurnitActivity;
import com.evvozo.a8rent.HelperClasses.ImagePreviewActivity;
import com.evvozo.a8rent.HelperClasses.ShowBfacilitiesAvtivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

    /**
     * Application-wide shadow. `getNextStartedActivity` takes intents off one queue shared by all
     * activities, and `getLatestPopupWindow` sees popups from any screen.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        TestBackend.restart();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** Taps the feed row at the position (104, 103, 102, 101) and opens the listing it starts. */
    private ListingActivity open(int position) throws Exception {
        MainActivity main = BrowseTest.feed();
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        // Positions map to units in reverse order: `open(3)` opens unit 101, and `open(2)` opens
        // unit 102.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = app.getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), next.getComponent().getClassName());
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, next).setup().get();
        ViewPager pager = listing.findViewById(R.id.viewPager);
        // Setup alone does not finish the load; the wait ends once the view pager's adapter is
        // set.
        TestBackend.waitFor(() -> pager.getAdapter() != null);
        return listing;
    }

    private static String text(ListingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T> T start(Intent next, Class<T> cls) {
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // `buildActivity` needs a Class bounded to Activity, which the unbounded `T` is not. So a
        // raw Class is passed and the result is cast back with `cls.cast`.
        return cls.cast(Robolectric.buildActivity((Class) cls, next).setup().get());
    }

    @Test
    public void listingShowsDetailsFurnitureServicesAndPosition() throws Exception {
        ListingActivity a = open(3);
        assertEquals("2 Bedrooms for Rent", text(a, R.id.lTitle));
        assertEquals("Marina Heights, Dubai Marina, Dubai", text(a, R.id.lDescr));
        assertEquals("110000 AED", text(a, R.id.priceN));
        assertEquals("2 beds", text(a, R.id.bedsN));
        assertEquals("2 baths", text(a, R.id.bathN));
        assertEquals("4 cheques", text(a, R.id.cheqN));
        assertEquals("1250 sqft", text(a, R.id.sizeN));
        // 101 lacks the dishwasher, oven and stove: the other nine icons stay
        ViewGroup icons = (ViewGroup) a.findViewById(R.id.ico_bed_listing).getParent();
        // Counts the visible children of the icon row that holds the bed icon.
        int shown = 0;
        for (int i = 0; i < icons.getChildCount(); i++) {
            shown += icons.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(9, shown);
        assertEquals(View.GONE, a.findViewById(R.id.ico_dwasher_listing).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ico_stove_listing).getVisibility());
        // services 19 (dewa) and 51 (ac) are included, gas and du are not
        assertEquals("Included", text(a, R.id.ac_included));
        assertEquals("Included", text(a, R.id.dewa_included));
        assertEquals("Not included", text(a, R.id.gas_included));
        assertEquals("Not included", text(a, R.id.du_included));
        // the fragment's view takes the <fragment> tag's id
        assertEquals("25.0805, 55.1403", text(a, R.id.mapfr));
    }

    @Test
    public void sliderShowsThePhotosWithDotsAndATapPreviewsOne() throws Exception {
        ListingActivity a = open(3);
        ViewPager pager = a.findViewById(R.id.viewPager);
        LinearLayout dots = a.findViewById(R.id.SliderDots);
        // Unit 101 has three photos, and each gets one dot in the dots row.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Paging to item 1 swaps the drawables, so dot 1 is made from `active_dot` and dot 0 from
        // `innactive_dot`. `getCreatedFromResId` reports which resource each drawable came from.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.active_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.innactive_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Child 0 is the first page the pager created. Tapping its image starts the preview with
        // that photo's URL in `previewIMG`.
        pager.getChildAt(0).findViewById(R.id.sliderImage).performClick();
        Intent next = app.getNextStartedActivity();
        assertTrue(next.getStringExtra("previewIMG").matches("https://listings\\.example/.*l101_\\d\\.png"));
        ImagePreviewActivity preview = start(next, ImagePreviewActivity.class);
        assertEquals("Full Image", preview.getTitle().toString());
        ImageView full = preview.findViewById(R.id.previewIMG);
        // Picasso delivers its results in delayed batches, so the clock has to move
        TestBackend.waitFor(() -> {
            // Each poll moves the main looper's clock 250 ms, so Picasso's delayed batch can reach
            // the ImageView.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return full.getDrawable() != null;
        });
    }

    @Test
    public void seeOnMapOpensTheUnitsPosition() throws Exception {
        // Unit 102 sits at the coordinates the expected geo intent carries.
        ListingActivity a = open(2);
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:25.1124,55.1390"))
                .setPackage("com.google.android.apps.maps");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Maps";
        // Registers a Maps activity for this exact intent, so the package manager can resolve it
        // while the test runs.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(geo, maps);
        a.findViewById(R.id.seegmap).performClick();
        // The started intent must carry the unit's geo URI and target the Maps package.
        Intent next = app.getNextStartedActivity();
        assertEquals("geo:25.1124,55.1390", next.getDataString());
        assertEquals("com.google.android.apps.maps", next.getPackage());
    }

    @Test
    public void furnitureAndBuildingFacilityGridsListWhatTheUnitHas() throws Exception {
        ListingActivity a = open(3);
        a.findViewById(R.id.getFurn).performClick();
        // The furniture grid's items are drawable ids: nine entries for the nine features of unit
        // 101, from bath first to washer last.
        AvailFurnitActivity furnitureScreen = start(app.getNextStartedActivity(), AvailFurnitActivity.class);
        GridView furniture = furnitureScreen.findViewById(R.id.gridView);
        assertEquals(9, furniture.getAdapter().getCount());
        assertEquals(R.drawable.ico_bath, furniture.getAdapter().getItem(0));
        assertEquals(R.drawable.ico_washer, furniture.getAdapter().getItem(8));

        a.findViewById(R.id.getBfaclt).performClick();
        ShowBfacilitiesAvtivity bfacilitiesScreen = start(app.getNextStartedActivity(), ShowBfacilitiesAvtivity.class);
        GridView bfacilities = bfacilitiesScreen.findViewById(R.id.gridView);
        // 79, 81, 84, 85, then the balcony (35) from the unit's features
        assertEquals(5, bfacilities.getAdapter().getCount());
        assertEquals(R.drawable.ico_security, bfacilities.getAdapter().getItem(0));
        assertEquals(R.drawable.ico_balkony, bfacilities.getAdapter().getItem(4));
        // `getView` with a null convertView inflates the third row fresh, so its label can be
        // read.
        View row = bfacilities.getAdapter().getView(2, null, bfacilities);
        assertEquals("Gym", ((TextView) row.findViewById(R.id.textpart)).getText().toString());

        // both show an up arrow, and it closes them, back to the listing
        for (AppCompatActivity screen : new AppCompatActivity[] {furnitureScreen, bfacilitiesScreen}) {
            // DISPLAY_HOME_AS_UP is a bit in the display options, so it is tested with a mask.
            assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // `clickMenuItem` reports true when the screen handled the home item, and handling it
            // finishes the screen.
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
        }
    }

    private PopupWindow viewUnit(ListingActivity a) throws InterruptedException {
        // The earlier popup is kept so an unchanged latest popup can be told apart from a new one.
        // In that case the helper returns null.
        PopupWindow before = app.getLatestPopupWindow();
        a.findViewById(R.id.btn_visitUnit).performClick();
        // Waits for the progress view to hide, which ends the "view unit" request either way.
        TestBackend.waitFor(() -> a.findViewById(R.id.login_progress1).getVisibility() == View.GONE);
        PopupWindow popup = app.getLatestPopupWindow();
        return popup == before ? null : popup;
    }

    @Test
    public void viewUnitShowsThePrivateOrTheOpenHousePopup() throws Exception {
        // The tenant signs in first, because signed out the button opens sign-in instead (last
        // test).
        assertNotNull(TestBackend.signIn("tenant@example.com", "tenant123"));
        PopupWindow popup = viewUnit(open(3));
        // Unit 101's popup has no `day_text` field, so it is the private-viewing form. Its close
        // button dismisses it.
        assertNull(popup.getContentView().findViewById(R.id.day_text));
        popup.getContentView().findViewById(R.id.button_close).performClick();
        assertFalse(popup.isShowing());

        ListingActivity a = open(2);
        // Unit 102's popup is the open-house form, filled with that event's day, hours, area,
        // building and unit number.
        View open = viewUnit(a).getContentView();
        assertEquals("Day: Saturday", ((TextView) open.findViewById(R.id.day_text)).getText().toString());
        assertEquals("10:00 - 13:00", ((TextView) open.findViewById(R.id.time_text)).getText().toString());
        assertEquals("Palm Jumeirah", ((TextView) open.findViewById(R.id.oh_area)).getText().toString());
        assertEquals("Palm View Tower", ((TextView) open.findViewById(R.id.oh_bldg)).getText().toString());
        assertEquals("0804", ((TextView) open.findViewById(R.id.oh_unit)).getText().toString());
        open.findViewById(R.id.button_allok).performClick();
        assertFalse(app.getLatestPopupWindow().isShowing());
        // Confirming closes the popup and leaves the listing view visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainListingView).getVisibility());
    }

    @Test
    public void viewUnitSignedOutOpensSignInAndARefusedTokenShowsNoPopup() throws Exception {
        ListingActivity a = open(3);
        a.findViewById(R.id.btn_visitUnit).performClick();
        // With no stored session, the tap starts SignInTypeActivity and no request is made.
        assertEquals(SignInTypeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // A stored token the backend never issued, marked valid, lets the request go out. The
        // server refuses it, so no popup appears and the listing stays shown.
        TestBackend.settings().edit().putString("8token", "not-issued").putString("8tokenvalid", "valid").apply();
        ListingActivity refused = open(3);
        assertNull(viewUnit(refused));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.mainListingView).getVisibility());
    }
}
