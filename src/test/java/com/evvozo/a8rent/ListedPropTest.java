/*
 * Robolectric tests of the landlord's ListedProp screen, run against a freshly restarted
 * TestBackend. Each test signs in, opens the screen and waits for its refresh to end before
 * reading `items` and the recycler rows. The static helpers build on ViewedPropTest's tenant
 * steps. `booked` has the tenant view and book a unit before signing in as the landlord, so a
 * pending booking exists when the list loads. `approve` turns the intent its click starts into a
 * set-up EditContractActivity. `deny` fills the popup form and waits until the reloaded list shows
 * the unit as denied.
 */
package com.evvozo.a8rent;

import static com.evvozo.a8rent.ViewedPropTest.drain;
import static com.evvozo.a8rent.ViewedPropTest.indexOf;
import static com.evvozo.a8rent.ViewedPropTest.nextStarted;
import static com.evvozo.a8rent.ViewedPropTest.row;
import static com.evvozo.a8rent.ViewedPropTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListedPropTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a restarted backend. Picasso's content provider is set up by hand
        // so the app's image loading can initialise under Robolectric.
        TestBackend.restart();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void landlord() throws InterruptedException {
        TestBackend.signIn("landlord@example.com", "landlord123");
    }

    static ListedProp listed() throws InterruptedException {
        // `setupActivity` runs the activity to resumed. `loaded` then waits on the swipe refresh
        // layout, so `items` already holds the fetched units when the activity is returned.
        ListedProp activity = Robolectric.setupActivity(ListedProp.class);
        ViewedPropTest.loaded(activity.mSwipeRefreshLayout);
        return activity;
    }

    /** The tenant asks to view and books the unit; then, as the landlord, ListedProp. */
    static ListedProp booked(String unitId) throws InterruptedException {
        ViewedPropTest.tenant();
        ViewedPropTest.viewUnit(unitId);
        ViewedPropTest.book(unitId);
        landlord();
        return listed();
    }

    static View popup() {
        // Reads the application's latest popup window each call, so after a new popup opens, later
        // calls return that one rather than an earlier one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static EditContractActivity approve(ListedProp activity, String unitId) {
        // `drain` runs before the click and `nextStarted` after it, so the intent used to build
        // the editor is the one the approve button starts, carrying its extras.
        drain();
        // The row is found by unit id through `indexOf` rather than by a fixed position.
        row(activity.recyclerView, indexOf(activity.items, unitId)).findViewById(R.id.btnApprove).performClick();
        return Robolectric.buildActivity(EditContractActivity.class, nextStarted()).setup().get();
    }

    /** As the landlord: approve the booked unit, choose the recommended terms and send the draft. */
    static void sendDraft(String unitId) throws InterruptedException {
        landlord();
        EditContractActivity editor = approve(listed(), unitId);
        editor.findViewById(R.id.radioRecommended).performClick();
        editor.findViewById(R.id.btnSendDraft).performClick();
        // Sending the draft ends by starting another screen; waiting for that intent marks the
        // send as finished.
        TestBackend.waitFor(() -> nextStarted() != null);
    }

    /** Denies the unit's tenant with a reason through the row's deny form; waits for the reload. */
    static void deny(ListedProp activity, String unitId) throws InterruptedException {
        // The size is recorded because a reload first empties `items` (see the first test, where
        // it drops to 0). Requiring the same size, no refresh running and a denied status means
        // the wait ends only on the fully reloaded list.
        int count = activity.items.size();
        row(activity.recyclerView, indexOf(activity.items, unitId)).findViewById(R.id.btnDeny).performClick();
        ((EditText) popup().findViewById(R.id.txtDenyReason)).setText("Unit no longer free");
        // `popup()` is looked up again and returns the same deny form, whose confirm button
        // submits the reason typed above.
        popup().findViewById(R.id.button_allok).performClick();
        TestBackend.waitFor(() -> activity.items.size() == count && !activity.mSwipeRefreshLayout.isRefreshing()
                && activity.items.get(indexOf(activity.items, unitId)).getStatus().equals("denied"));
    }

    @Test
    public void listsTheUnitsWithTheirStatus() throws Exception {
        // The landlord owns four units, and only 101 has a booking.
        ListedProp activity = booked("101");
        assertEquals(4, activity.items.size());
        // a reload fills the shown list only on the main thread, once its rows have all arrived
        activity.onRejected();
        // After only the background work finishes, the cleared list is still empty; the rows
        // appear once `loaded` lets the main thread run.
        TestBackend.waitForBackground();
        assertEquals(0, activity.items.size());
        ViewedPropTest.loaded(activity.mSwipeRefreshLayout);
        assertEquals(4, activity.items.size());
        View booked = row(activity.recyclerView, indexOf(activity.items, "101"));
        TextView status = booked.findViewById(R.id.lStatus);
        assertEquals("pending", status.getText().toString());
        // A pending booking shows yellow status text, and its approve/deny buttons are visible. An
        // available unit, checked next, has those buttons gone.
        assertEquals(activity.getColor(R.color.pending_yellow), status.getCurrentTextColor());
        assertEquals(View.VISIBLE, booked.findViewById(R.id.approveBtns).getVisibility());
        View free = row(activity.recyclerView, indexOf(activity.items, "102"));
        assertEquals("available", text(free, R.id.lStatus));
        assertEquals(View.GONE, free.findViewById(R.id.approveBtns).getVisibility());
    }

    @Test
    public void aLandlordWithoutUnitsSeesTheEmptyMessage() throws Exception {
        // This landlord owns no units, so the empty message replaces the recycler view.
        TestBackend.signIn("landlord2@example.com", "landlord234");
        ListedProp activity = listed();
        assertEquals(View.VISIBLE, activity.mTxtEmptyMsg.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }

    @Test
    public void viewTenantShowsTheDocumentsAndStartDate() throws Exception {
        ListedProp activity = booked("102");
        int i = indexOf(activity.items, "102");
        row(activity.recyclerView, i).findViewById(R.id.btnViewTenant).performClick();
        assertEquals("15/01/2030", text(popup(), R.id.txtStartDate));
        // `drain` clears earlier intents so that `nextStarted` below returns the preview started
        // by tapping the ID image.
        drain();
        popup().findViewById(R.id.imgIDF).performClick();
        // The preview intent's `previewIMG` extra carries the row's `getIdf()` value unchanged.
        assertEquals(activity.items.get(i).getIdf(), nextStarted().getStringExtra("previewIMG"));
    }

    @Test
    public void denyRejectsTheBookingAndReloadsTheList() throws Exception {
        ListedProp activity = booked("101");
        deny(activity, "101");
        View row = row(activity.recyclerView, indexOf(activity.items, "101"));
        // After the deny, the status turns red8 and the approve buttons hide, since the booking is
        // no longer pending.
        assertEquals(activity.getColor(R.color.red8), ((TextView) row.findViewById(R.id.lStatus)).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.approveBtns).getVisibility());
        // the tenant reads the reason
        ViewedPropTest.tenant();
        // The tenant's viewed list shows the typed reason behind a fixed prefix.
        assertEquals("Rejected by the owner: Unit no longer free", ViewedPropTest.viewed().items.get(0).getListedUnitTxt());
    }

    @Test
    public void approveChoosesTermsSendsTheDraftAndOpensMyContracts() throws Exception {
        EditContractActivity editor = approve(booked("101"), "101");
        assertEquals("1", editor.tid);
        // "Select all" yields four long-term slugs and "remove all" yields none. "Recommended",
        // followed by a tap on the first list row, leaves the three short and three long slugs
        // asserted below.
        editor.findViewById(R.id.radioSelectAll).performClick();
        assertEquals(4, editor.mChooseTermsAdapter.getLongTermsSlugs().length);
        editor.findViewById(R.id.radioRemoveAll).performClick();
        assertEquals(0, editor.mChooseTermsAdapter.getLongTermsSlugs().length);
        editor.findViewById(R.id.radioRecommended).performClick();
        ListView list = editor.findViewById(R.id.listView1);
        list.performItemClick(list, 0, 0);
        assertArrayEquals(new String[]{"no_pets", "no_smoking", "minor_repairs_tenant"},
                editor.mChooseTermsAdapter.getShortTermsSlugs());
        assertArrayEquals(new String[]{"security_deposit", "major_maintenance_landlord", "notice_period"},
                editor.mChooseTermsAdapter.getLongTermsSlugs());
        editor.findViewById(R.id.btnSendDraft).performClick();
        // A one-element array lets the lambda keep the started intent, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(MyContracts.class.getName(), next[0].getComponent().getClassName());
        // A fresh ListedProp shows that sending the draft changed the booking to approved.
        ListedProp after = listed();
        assertEquals("approved", after.items.get(indexOf(after.items, "101")).getStatus());
    }

    @Test
    public void aDraftForADeniedBookingShowsTheError() throws Exception {
        ListedProp activity = booked("101");
        // The editor is opened before the deny, so its draft is then sent for a booking that is
        // already denied.
        EditContractActivity editor = approve(activity, "101");
        deny(activity, "101");
        // Toasts are reset so an older toast cannot end the wait below.
        ShadowToast.reset();
        editor.findViewById(R.id.btnSendDraft).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Some Error, Try Later", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // After the refused send, no screen starts and the send button is enabled again.
        assertTrue(editor.findViewById(R.id.btnSendDraft).isEnabled());
    }

    @Test
    public void thePopupMenuOpens() throws Exception {
        landlord();
        // The first row's overflow button opens a popup menu that offers removal from the listed
        // units.
        row(listed().recyclerView, 0).findViewById(R.id.popupTBut).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu.getMenu().findItem(R.id.item_delete_from_listed));
    }
}
