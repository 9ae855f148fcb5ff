/*
 * Robolectric tests of the three-page listing wizard that a signed-in landlord opens from the
 * feed. They cover choosing a tower and keeping page 1's entries, page 2's choices and furniture
 * count, and page 3's price recommendation and cheque count. They also cover title deed upload and
 * delete, photo previews, a posted listing showing up in the feed, and refused requests that leave
 * the wizard usable. Pages are read through the activity's section adapter, buttons are found by
 * their label text, and picture pickers are answered with a copy of a seed image. Results are
 * checked both on screen and in the settings the wizard writes.
 */
package com.evvozo.a8rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evvozo.a8rent.HelperClasses.ChooseFurnitureActivity;
import com.evvozo.a8rent.HelperClasses.OwUnitSearchActivity;
import com.evvozo.a8rent.Model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListYourUnitTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.restart();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Each test starts signed in as the landlord, whose feed shows the FAB that openWizard
        // clicks.
        assertNotNull(TestBackend.signIn("landlord@example.com", "landlord123"));
    }

    /** The landlord's FAB on the feed opens the wizard. */
    private ListYourUnit openWizard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // Robolectric only records started intents, so each next screen is built from the recorded
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ListYourUnit.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ListYourUnit.class, next).setup().get();
    }

    /** Page 1's search button, the tower search and a tap on the first tower found. */
    private ListYourUnit chooseTower(ListYourUnit wizard, String keyword) throws Exception {
        page(wizard, 0).findViewById(R.id.chooseTower).performClick();
        OwUnitSearchActivity search = Robolectric.buildActivity(OwUnitSearchActivity.class,
                shadowOf(wizard).getNextStartedActivity()).setup().get();
        // The search field is the action view of a menu item; setting the query without submitting
        // fires the text-change listener that starts the search.
        SearchView searchView = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        searchView.setQuery(keyword, false);
        ListView towers = search.findViewById(R.id.lv_towers);
        // Tower results come from the backend, so the test polls until the list holds at least
        // one.
        TestBackend.waitFor(() -> towers.getAdapter().getCount() > 0);
        towers.performItemClick(null, 0, 0);
        // Tapping a tower starts the wizard again, and that intent is built into a new
        // ListYourUnit whose page 1 holds the choice.
        return Robolectric.buildActivity(ListYourUnit.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    private static View page(ListYourUnit wizard, int index) {
        // Pages are fragments held by the activity's section adapter; a page's view exists only
        // after setup, which every caller has done.
        return wizard.sadapter.getFragment(index).getView();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Answers the picker that ImagePickHelper started with a copy of a seed picture. */
    private static void pick(Activity activity, String name) throws Exception {
        // A fresh temp directory lets each pick carry its own file name while the seed image stays
        // as it is; the feed test later finds that name at the end of the posted photo's name.
        File png = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.copy(Paths.get("stubs/backend/files/l101_1.png"), png.toPath());
        // Takes the next startActivityForResult, which must be a GET_CONTENT picker, and answers
        // it with the file's Uri; idling the main looper lets the result handling run before the
        // test goes on.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pageOneChoosesTowerAndRestoresItsValues() throws Exception {
        ListYourUnit wizard = chooseTower(openWizard(), "marina");
        View page = page(wizard, 0);
        // Choosing Marina Heights fills in the building name and the area.
        assertEquals("Marina Heights", text(page, R.id.bname));
        assertEquals("Dubai Marina", text(page, R.id.areaname));
        type(page, R.id.unumber, "1907");
        type(page, R.id.sqftsize, "900");
        type(page, R.id.dwnumber, "4455");
        // Villa and room are stored as separate settings, so the property type and rental type
        // choices do not replace each other.
        page.findViewById(R.id.radioVilla).performClick();
        page.findViewById(R.id.radioRoom).performClick();
        assertEquals("villa", TestBackend.settings().getString("PROP_TYPE", ""));
        assertEquals("room", TestBackend.settings().getString("RENTAL_TYPE", ""));

        // the tower search's up arrow leads back to the wizard, which keeps its entries
        page.findViewById(R.id.chooseTower).performClick();
        OwUnitSearchActivity search = Robolectric.buildActivity(OwUnitSearchActivity.class,
                shadowOf(wizard).getNextStartedActivity()).setup().get();
        assertTrue((search.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(search).clickMenuItem(android.R.id.home));
        // The search screen's parent intent rebuilds the wizard, and page 1 must still show the
        // values typed before leaving it.
        View again = page(Robolectric.buildActivity(ListYourUnit.class, search.getSupportParentActivityIntent()).setup().get(), 0);
        assertEquals("1907", text(again, R.id.unumber));
        assertEquals("900", text(again, R.id.sqftsize));
        assertEquals("4455", text(again, R.id.dwnumber));
        assertTrue(((RadioButton) again.findViewById(R.id.radioVilla)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioRoom)).isChecked());
    }

    @Test
    public void aNewSearchKeepsTheShownTowersUntilItsAnswerIsShown() throws Exception {
        ListYourUnit wizard = openWizard();
        page(wizard, 0).findViewById(R.id.chooseTower).performClick();
        OwUnitSearchActivity search = Robolectric.buildActivity(OwUnitSearchActivity.class,
                shadowOf(wizard).getNextStartedActivity()).setup().get();
        SearchView searchView = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menuSearch).getActionView();
        ListView towers = search.findViewById(R.id.lv_towers);
        searchView.setQuery("marina", false);
        TestBackend.waitFor(() -> towers.getAdapter().getCount() > 0);
        // The palm query is set after marina's results show. After only the background work has
        // run, the list still holds Marina Heights, so old results stay until the new answer
        // reaches the main thread.
        searchView.setQuery("palm", false);
        TestBackend.waitForBackground();
        assertEquals("Marina Heights", towers.getAdapter().getItem(0));
        TestBackend.waitFor(() -> towers.getAdapter().getItem(0).equals("Palm View Tower"));
        towers.performItemClick(null, 0, 0);
        // Tapping the first tower once palm's results show stores its building id, 502.
        assertEquals("502", TestBackend.settings().getString("CURRENT_BLDG_ID", ""));
    }

    @Test
    public void pageTwoSavesChoicesAndTheFurnitureChooserCounts() throws Exception {
        ListYourUnit wizard = openWizard();
        // Next buttons are found by text and clicked, since their handlers are activity methods
        // named in onClick.
        click(page(wizard, 0), R.string.unit_next);
        View page = page(wizard, 1);
        page.findViewById(R.id.twoprk).performClick();
        page.findViewById(R.id.threebth).performClick();
        page.findViewById(R.id.checkBox).performClick();
        page.findViewById(R.id.checkBox3).performClick();
        type(page, R.id.aboutListing, "Quiet flat");
        // With no furniture chosen, the summary reads None.
        assertEquals("None", text(page, R.id.txtFurnQty));
        // A bedroom choice rebuilds the pages, so page 2 is fetched again and the earlier choices
        // must still be checked.
        page.findViewById(R.id.twobr).performClick();
        page = page(wizard, 1);
        assertTrue(((RadioButton) page.findViewById(R.id.twobr)).isChecked());
        assertTrue(((RadioButton) page.findViewById(R.id.threebth)).isChecked());

        click(page, R.string.unit_choose_furniture);
        ChooseFurnitureActivity chooser = Robolectric.buildActivity(ChooseFurnitureActivity.class,
                shadowOf(wizard).getNextStartedActivity()).setup().get();
        ListView list = chooser.findViewById(R.id.listView1);
        // Positions 1 and 12 are stored as bed and balcony; with these two the summary reads
        // Partially furnished.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 12, 12);
        // The chooser's home item starts the wizard again, and the rebuilt wizard opens on page 2,
        // pager index 1.
        chooser.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent back = shadowOf(chooser).getNextStartedActivity();
        ListYourUnit wizard2 = Robolectric.buildActivity(ListYourUnit.class, back).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) wizard2.findViewById(R.id.container)).getCurrentItem());
        assertEquals("Partially furnished", text(page(wizard2, 1), R.id.txtFurnQty));
        assertEquals("[\"bed\",\"balcony\"]", TestBackend.settings().getString("CHOSEN_FURNITURE", ""));
        assertEquals("two", TestBackend.settings().getString("SAVED_RADIO_BUTTON_NAME_BEDROOMS", ""));
        assertEquals("three", TestBackend.settings().getString("SAVED_RADIO_BUTTON_NAME_BATHROOM", ""));
        assertEquals("2", TestBackend.settings().getString("SAVED_RADIO_BUTTON_NAME_PARKING", ""));
        assertEquals("Quiet flat", TestBackend.settings().getString("ABOUT_LISTING", ""));
        assertTrue(TestBackend.settings().getBoolean("DEWA_IS_INCLUDED", false));
        assertTrue(TestBackend.settings().getBoolean("GAS_IS_INCLUDED", false));
        // Unticked utilities leave no key at all, not a false value.
        assertFalse(TestBackend.settings().contains("AC_IS_INCLUDED"));
    }

    private static int resId(ImageView view) {
        // Reads which drawable resource the image was created from, to compare the money and happy
        // icons.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageThreePricesFromSizeAndBuilding() throws Exception {
        ListYourUnit wizard = chooseTower(openWizard(), "marina");
        type(page(wizard, 0), R.id.sqftsize, "700");
        click(page(wizard, 0), R.string.unit_next);
        click(page(wizard, 1), R.string.unit_next);
        View page = page(wizard, 2);
        // 700 sq ft at 7.5 AED a month: 63000 a year, as long as no bedroom count is chosen
        TestBackend.waitFor(() -> TestBackend.settings().contains("FINAL_RECOMMENDED_PRICE"));
        // The result is asserted only after FINAL_RECOMMENDED_PRICE has been written.
        assertEquals("63000", text(page, R.id.recPrice));
        // no average for an unchosen bedroom count: the bar still spans 50% to 150%
        assertEquals(32000, ((SeekBar) page.findViewById(R.id.seekBarPrice)).getMin());
        assertEquals(95000, ((SeekBar) page.findViewById(R.id.seekBarPrice)).getMax());

        page(wizard, 1).findViewById(R.id.onebr).performClick();
        // the building's one-bedroom average (listing 104: 85600) replaces it, to the nearest thousand
        View rebuilt = page(wizard, 2);
        TestBackend.waitFor(() -> TestBackend.settings().getString("PRICE_BY_UNIT", "").equals("85600"));
        // The average of 85600 rounds to 86000, which is shown and stored as the recommended
        // price.
        assertEquals("86000", text(rebuilt, R.id.recPrice));
        assertEquals("86000", TestBackend.settings().getString("FINAL_RECOMMENDED_PRICE", ""));
        SeekBar bar = rebuilt.findViewById(R.id.seekBarPrice);
        // The bar again spans half to one and a half times the recommendation: 86000 gives 43000
        // to 129000.
        assertEquals(43000, bar.getMin());
        assertEquals(129000, bar.getMax());

        bar.setProgress(80350);
        // Progress 80350 is shown and stored as 80000, the nearest thousand.
        assertEquals("80000", text(rebuilt, R.id.recPrice));
        assertEquals(80000, TestBackend.settings().getInt("FINAL_PRICE", 0));
        // At 80000, before a cheque count is picked, both icons are big. Four cheques lowers both
        // to medium. Raising the price to 100000 makes money big and happy small.
        assertEquals(R.drawable.m_big, resId(rebuilt.findViewById(R.id.imgMoney)));
        assertEquals(R.drawable.h_big, resId(rebuilt.findViewById(R.id.imgHappy)));
        rebuilt.findViewById(R.id.fourchq).performClick();
        assertEquals("4", TestBackend.settings().getString("KEY_RADIOBUTTON_QTY_CHEQUES", ""));
        assertEquals(R.drawable.m_medium, resId(rebuilt.findViewById(R.id.imgMoney)));
        assertEquals(R.drawable.h_medium, resId(rebuilt.findViewById(R.id.imgHappy)));
        bar.setProgress(100000);
        assertEquals(R.drawable.m_big, resId(rebuilt.findViewById(R.id.imgMoney)));
        assertEquals(R.drawable.h_small, resId(rebuilt.findViewById(R.id.imgHappy)));

        // The recommendation button selects twelve cheques and stores 12.
        rebuilt.findViewById(R.id.goRecom).performClick();
        assertTrue(((RadioButton) rebuilt.findViewById(R.id.twelwechq)).isChecked());
        assertEquals("12", TestBackend.settings().getString("KEY_RADIOBUTTON_QTY_CHEQUES", ""));
    }

    @Test
    public void titleDeedUploadsAndDeletes() throws Exception {
        ActivityController<ListYourUnit> controller = Robolectric.buildActivity(ListYourUnit.class,
                chooseTower(openWizard(), "palm").getIntent()).setup();
        type(page(controller.get(), 0), R.id.unumber, "0901");
        click(page(controller.get(), 0), R.string.unit_next);
        click(page(controller.get(), 1), R.string.unit_next);
        // the screen is rotated on page 3: the deed goes to the page that is shown
        ListYourUnit wizard = controller.recreate().get();
        View page = page(wizard, 2);
        Button deed = page.findViewById(R.id.btntDeed);
        // An upload picks an image. The button reads DELETE once it finishes, with the deed image
        // shown and the no-deed text hidden.
        deed.performClick();
        pick(wizard, "deed.png");
        TestBackend.waitFor(() -> deed.getText().toString().equals("DELETE"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgTdeed).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txtNoTdeed).getVisibility());

        deed.performClick();
        TestBackend.waitFor(() -> deed.getText().toString().equals("UPLOAD"));
        assertEquals(View.GONE, page.findViewById(R.id.imgTdeed).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtNoTdeed).getVisibility());

        // once the restarted server no longer knows the token, a delete is refused and the deed stays
        deed.performClick();
        pick(wizard, "deed2.png");
        TestBackend.waitFor(() -> deed.getText().toString().equals("DELETE"));
        TestBackend.restart();
        deed.performClick();
        // settle lets the refused delete finish before the test checks that the deed is still
        // shown.
        MyAccountTest.settle();
        assertEquals("DELETE", deed.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgTdeed).getVisibility());
    }

    @Test
    public void photosAreAddedShownAndRemoved() throws Exception {
        ListYourUnit wizard = chooseTower(openWizard(), "palm");
        click(page(wizard, 0), R.string.unit_next);
        click(page(wizard, 1), R.string.unit_next);
        View page = page(wizard, 2);
        View strip = page.findViewById(R.id.layout_attachment_preview_container);
        ViewGroup previews = page.findViewById(R.id.adapter_view_attachment_preview);
        // The preview strip stays hidden while there are no photos.
        assertEquals(View.GONE, strip.getVisibility());
        click(page, R.string.unit_add_photos);
        pick(wizard, "room.png");
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, previews.getChildCount());
        // A preview shows its remove button and hides its progress once its upload has finished.
        TestBackend.waitFor(() -> previews.getChildAt(0).findViewById(R.id.attachment_preview_remove).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, previews.getChildAt(0).findViewById(R.id.attachment_preview_progress).getVisibility());
        ImageView thumbnail = previews.getChildAt(0).findViewById(R.id.attachment_preview_image);
        TestBackend.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lays the strip out for Picasso's fit()
            return thumbnail.getDrawable() != null;
        });

        // Removing the only photo empties the strip and hides it again.
        previews.getChildAt(0).findViewById(R.id.attachment_preview_remove).performClick();
        TestBackend.waitFor(() -> previews.getChildCount() == 0);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void postedListingAppearsInTheFeedWithItsPhotos() throws Exception {
        ListYourUnit wizard = chooseTower(openWizard(), "creek");
        View first = page(wizard, 0);
        // Creek Residence with 1000 sq ft, apartment, whole unit and two bathrooms; the price and
        // cheques are left at the wizard's recommendation.
        type(first, R.id.unumber, "3101");
        type(first, R.id.sqftsize, "1000");
        first.findViewById(R.id.radioApart).performClick();
        first.findViewById(R.id.radioUnit).performClick();
        click(first, R.string.unit_next);
        page(wizard, 1).findViewById(R.id.twobth).performClick();
        click(page(wizard, 1), R.string.unit_next);
        ViewGroup previews = page(wizard, 2).findViewById(R.id.adapter_view_attachment_preview);
        click(page(wizard, 2), R.string.unit_add_photos);
        pick(wizard, "living.png");
        TestBackend.waitFor(() -> previews.getChildAt(0).findViewById(R.id.attachment_preview_remove).getVisibility() == View.VISIBLE);
        // a bedroom choice rebuilds every page (and page 3's strip); the uploaded photo stays on the server
        ((androidx.viewpager.widget.ViewPager) wizard.findViewById(R.id.container)).setCurrentItem(1);
        page(wizard, 1).findViewById(R.id.threebr).performClick();
        click(page(wizard, 1), R.string.unit_next);

        ShadowToast.reset();
        View postButton = click(page(wizard, 2), R.string.unit_post);
        // Post is disabled as soon as it is clicked and stays disabled after the success toast, so
        // it cannot be tapped again.
        assertFalse(postButton.isEnabled());
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unit Uploaded Sucessfully", ShadowToast.getTextOfLatestToast());
        assertFalse(postButton.isEnabled());

        // A new feed shows the posted listing first with the chosen values, the recommended 72000
        // and 12 cheques, and a photo name ending in the picked file's name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitFor(() -> !main.items.isEmpty());
        Item item = main.items.get(0);
        assertEquals("Creek Residence", item.getOnlyBldgName());
        assertEquals("72000", item.getPrice());
        assertEquals("3 Bedrooms", item.getBdrmText());
        assertEquals("1000", item.getUnitSize());
        assertEquals("2", item.getBathText());
        assertEquals("12", item.getCheques());
        assertTrue(item.getName().endsWith("_living.png"));
    }

    @Test
    public void aListingWithoutPhotosLeavesTheFeedWhole() throws Exception {
        ListYourUnit wizard = openWizard();
        click(page(wizard, 0), R.string.unit_next);
        click(page(wizard, 1), R.string.unit_next);
        ShadowToast.reset();
        click(page(wizard, 2), R.string.unit_post);
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unit Uploaded Sucessfully", ShadowToast.getTextOfLatestToast());
        // the feed embeds no featured image for it: it is left out, and the other listings show
        assertEquals(4, BrowseTest.feed().items.size());
    }

    /** Clicks the page's button with that text (the buttons' onClick names the activity's method). */
    private static View click(View page, int text) {
        // The label is resolved from the page's context; if no view matches, findByText returns
        // null and the click fails.
        View button = findByText(page, page.getContext().getString(text));
        button.performClick();
        return button;
    }

    private static View findByText(View root, String text) {
        // The search is depth-first with children in order, so the first TextView or Button whose
        // whole text equals the label wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void refusedRequestsLeaveTheWizardUsable() throws Exception {
        // a token the server doesn't know: every request is refused
        TestBackend.settings().edit().putString("8token", "not-issued").apply();
        // Built with no intent from the feed, the wizard sends every request with the unknown
        // token set above.
        ListYourUnit refused = Robolectric.buildActivity(ListYourUnit.class).setup().get();
        click(page(refused, 0), R.string.unit_next);
        click(page(refused, 1), R.string.unit_next);
        View refusedPage = page(refused, 2);
        ViewGroup previews = refusedPage.findViewById(R.id.adapter_view_attachment_preview);
        ShadowToast.reset();
        click(refusedPage, R.string.unit_add_photos);
        pick(refused, "x.png");
        // A refused photo upload removes its preview, shows the error toast and hides the strip
        // again.
        TestBackend.waitFor(() -> previews.getChildCount() == 0);
        assertEquals("Error uploading, try later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, refusedPage.findViewById(R.id.layout_attachment_preview_container).getVisibility());

        Button deed = refusedPage.findViewById(R.id.btntDeed);
        deed.performClick();
        pick(refused, "deed.png");
        MyAccountTest.settle();
        // A refused deed upload leaves the button on UPLOAD, with no deed image and the no-deed
        // text shown.
        assertEquals("UPLOAD", deed.getText().toString());
        assertEquals(View.GONE, refusedPage.findViewById(R.id.imgTdeed).getVisibility());
        assertEquals(View.VISIBLE, refusedPage.findViewById(R.id.txtNoTdeed).getVisibility());

        ShadowToast.reset();
        View postButton = click(refusedPage, R.string.unit_post);
        assertFalse(postButton.isEnabled());
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A refused post shows the error toast.
        assertEquals("Error uploading, try later", ShadowToast.getTextOfLatestToast());
        // After the refusal, post is enabled again so it can be retried.
        assertTrue(postButton.isEnabled());
    }
}
