/*
 * Robolectric tests of the tenant's ViewedProp screen, plus package-level helpers that
 * MyContractsTest also uses. The helpers act only through the app's screens. They sign in, open
 * the feed, tap a row, press the listing's buttons and the date picker, then wait with
 * TestBackend.waitFor for the list to reflect the backend's answer. Started activities are read
 * from the application's shadow, and drain empties that queue before a click so that the next read
 * returns the click's own start. Each test starts from a backend restarted from its seed data.
 */
package com.evvozo.a8rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvozo.a8rent.Model.ListedPropItem;
import com.evvozo.a8rent.ui.activity.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ViewedPropTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.restart();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void tenant() throws InterruptedException {
        // The returned intent is ignored; later helpers only need the stored sign-in.
        TestBackend.signIn("tenant@example.com", "tenant123");
    }

    static Intent nextStarted() {
        // The application's shadow collects starts from every activity, so the caller need not
        // know which screen started it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void drain() {
        while (nextStarted() != null) ;
    }

    static void loaded(SwipeRefreshLayout swipe) throws InterruptedException {
        TestBackend.waitFor(() -> !swipe.isRefreshing());
    }

    static View row(RecyclerView rv, int position) {
        // A 20000-pixel-tall layout lets the short lists in these tests give every position a view
        // holder before it is looked up.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int indexOf(List<ListedPropItem> items, String unitId) {
        // Answers the first match, or -1 when no item has that unit id.
        for (int i = 0; i < items.size(); i++) if (items.get(i).getUnitID().equals(unitId)) return i;
        return -1;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The signed-in tenant asks to view the unit: feed row, listing screen, view-unit button. */
    static void viewUnit(String unitId) throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // The adapter is set once the feed request answers; unitId must be among the loaded items
        // for the scan below to stop.
        TestBackend.waitFor(() -> feed.getAdapter() != null);
        int position = 0;
        while (!main.items.get(position).getUnitID().equals(unitId)) position++;
        drain();
        // The tap starts ListingActivity, which is built from that very intent so it opens the
        // tapped unit.
        row(feed, position).findViewById(R.id.cview).performClick();
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, nextStarted()).setup().get();
        listing.findViewById(R.id.btn_visitUnit).performClick();
        // A popup window appearing is the sign that the view request was answered.
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    }

    static ViewedProp viewed() throws InterruptedException {
        ViewedProp activity = Robolectric.setupActivity(ViewedProp.class);
        loaded(activity.mSwipeRefreshLayout);
        return activity;
    }

    /** Books the viewed unit from 15/01/2030 through the row's book button and the date picker. */
    static ViewedProp book(String unitId) throws InterruptedException {
        ViewedProp activity = viewed();
        int i = indexOf(activity.items, unitId);
        row(activity.recyclerView, i).findViewById(R.id.btnBook).performClick();
        // Idling lets the click's date picker be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2030, 0, 15) is 15 January 2030.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The size check guards the lookup at i in case the list is being refilled when the
        // condition is tested.
        TestBackend.waitFor(() -> activity.items.size() > i && activity.items.get(i).isUnitBooked());
        return activity;
    }

    static void accept(ViewedProp activity, String unitId) throws InterruptedException {
        // Waits until the list is back to its old size, is not refreshing and marks the unit
        // signed. The index is looked up again because the list may have been refilled.
        int count = activity.items.size();
        row(activity.recyclerView, indexOf(activity.items, unitId)).findViewById(R.id.btnAcceptContract).performClick();
        TestBackend.waitFor(() -> activity.items.size() == count && !activity.mSwipeRefreshLayout.isRefreshing()
                && activity.items.get(indexOf(activity.items, unitId)).IsContractSigned());
    }

    /** The tenant books the unit and the landlord sends the draft; back as the tenant, on ViewedProp. */
    static ViewedProp drafted(String unitId) throws InterruptedException {
        // The landlord part happens in ListedPropTest.sendDraft; the tenant then signs in again
        // before ViewedProp opens.
        tenant();
        viewUnit(unitId);
        book(unitId);
        ListedPropTest.sendDraft(unitId);
        tenant();
        return viewed();
    }

    @Test
    public void listsTheUnitsAskedToView() throws Exception {
        tenant();
        viewUnit("102");
        ViewedProp activity = viewed();
        assertEquals(1, activity.items.size());
        View row = row(activity.recyclerView, 0);
        assertEquals("Palm View Tower 0804, Palm Jumeirah, Dubai", text(row, R.id.txtDescr));
        // Before booking, the row shows its rent action buttons.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rentActionBtns).getVisibility());
    }

    @Test
    public void bookingPicksADateAndBooksTheUnit() throws Exception {
        tenant();
        viewUnit("101");
        View row = row(book("101").recyclerView, 0);
        // After booking, the action buttons are hidden and the agreement line shows the waiting
        // text.
        assertEquals("Waiting for the owner's approval", text(row, R.id.txtTenancyAgr));
        assertEquals(View.VISIBLE, row.findViewById(R.id.LTAgr).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rentActionBtns).getVisibility());
    }

    @Test
    public void acceptSignsTheSentContract() throws Exception {
        ViewedProp activity = drafted("101");
        assertEquals(View.VISIBLE, row(activity.recyclerView, 0).findViewById(R.id.btnAcceptContract).getVisibility());
        accept(activity, "101");
        View row = row(activity.recyclerView, 0);
        assertEquals(View.GONE, row.findViewById(R.id.btnAcceptContract).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rentAcceptBtns).getVisibility());
    }

    @Test
    public void viewContractOpensTheContractFile() throws Exception {
        ViewedProp activity = drafted("101");
        drain();
        row(activity.recyclerView, 0).findViewById(R.id.btnViewContract).performClick();
        // The click hands the contract to a viewer as an ACTION_VIEW intent. The file is fetched
        // from its URL with OkHttp to check its contents.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String contract = new OkHttpClient().newCall(new Request.Builder().url(intent.getDataString()).build())
                .execute().body().string();
        assertTrue(contract, contract.contains("Tenant: Tina Tenant") && contract.contains("- notice_period"));
    }

    @Test
    public void contactOwnerOpensTheChatWithTheOwner() throws Exception {
        tenant();
        viewUnit("103");
        ViewedProp activity = viewed();
        drain();
        row(activity.recyclerView, 0).findViewById(R.id.btnContactOwner).performClick();
        Intent intent = nextStarted();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // 1002 is the qbid stored for the seeded landlord in SignInTest, so unit 103's owner is
        // that landlord.
        assertEquals("1002", intent.getStringExtra("aqbid"));
    }

    @Test
    public void removeTakesTheUnitsOffTheList() throws Exception {
        tenant();
        viewUnit("101");
        viewUnit("102");
        viewUnit("103");
        ViewedProp activity = viewed();
        // two removals in a row: the second answer arrives after the first has shifted the list
        for (int position : new int[]{1, 2}) {
            row(activity.recyclerView, position).findViewById(R.id.popupTBut).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_remove_viewed));
        }
        TestBackend.waitFor(() -> activity.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals("101", activity.items.get(0).getUnitID());
        // A freshly opened ViewedProp checks that the backend, not only the screen, kept one unit.
        assertEquals(1, viewed().items.size());
    }

    @Test
    public void aRefusedAcceptCanBeTriedAgain() throws Exception {
        ViewedProp activity = drafted("101");
        // the restarted server no longer knows the token
        TestBackend.restart();
        // Resetting makes the wait below see only the toast from this tap.
        ShadowToast.reset();
        View accept = row(activity.recyclerView, 0).findViewById(R.id.btnAcceptContract);
        accept.performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // After the refusal the button is enabled again, so the accept can be retried.
        assertTrue(accept.isEnabled());
    }

    @Test
    public void aRowRecycledForAnotherUnitCanBook() throws Exception {
        tenant();
        viewUnit("102");
        viewUnit("103");
        ViewedProp activity = viewed();
        View book = row(activity.recyclerView, 0).findViewById(R.id.btnBook);
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(0);
        // The click disables this row's book button while its request is pending.
        book.performClick();
        assertFalse(book.isEnabled());
        // Rebinding the same holder to position 1 (unit 103) must enable the button again, so the
        // pending state of unit 102 does not carry over.
        activity.recyclerView.getAdapter().bindViewHolder(holder, 1);
        assertTrue(book.isEnabled());
    }

    @Test
    public void noViewedUnitsShowsTheEmptyMessage() throws Exception {
        tenant();
        ViewedProp activity = viewed();
        // With no units viewed, the empty message replaces the list.
        assertEquals(View.VISIBLE, activity.mTxtEmptyMsg.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }
}
