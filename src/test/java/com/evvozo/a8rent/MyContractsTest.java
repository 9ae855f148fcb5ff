/*
 * Robolectric tests of the MyContracts screen, run against a backend restarted from its seed data
 * before each test. Each test first builds contract state by driving the tenant and landlord
 * screens through helpers in ViewedPropTest and ListedPropTest. It then signs in as the user whose
 * view is checked, opens MyContracts and reads its rows. A row is judged by the drawable resource
 * each of its three dots was created from and by three status texts.
 */
package com.evvozo.a8rent;

import static com.evvozo.a8rent.ViewedPropTest.row;
import static com.evvozo.a8rent.ViewedPropTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MyContractsTest {

    /**
     * Computed once, when the class loads, as zero-padded day/month/year, so it matches the date
     * the app shows for actions done today.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    /**
     * Drawable resource ids that assertRow compares against the resource each dot's drawable was
     * created from.
     */
    private static final int GREEN = R.drawable.green_dot, ORANGE = R.drawable.orange_dot, RED = R.drawable.red_dot;

    @Before
    public void setUp() throws Exception {
        // A fresh backend means bookings and drafts from earlier tests do not leak in. The Picasso
        // provider is registered so Picasso can get its context.
        TestBackend.restart();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static MyContracts contracts() throws InterruptedException {
        MyContracts activity = Robolectric.setupActivity(MyContracts.class);
        // setupActivity only resumes the screen; the rows exist once the swipe layout stops
        // refreshing after the list request answers.
        ViewedPropTest.loaded(activity.mSwipeRefreshLayout);
        return activity;
    }

    /** The tenant asks to view and books 101 and 102. */
    private static void bookTwo() throws InterruptedException {
        // viewUnit and book act as the signed-in user, so the tenant signs in first. Both units
        // are viewed before either is booked.
        ViewedPropTest.tenant();
        ViewedPropTest.viewUnit("101");
        ViewedPropTest.viewUnit("102");
        ViewedPropTest.book("101");
        ViewedPropTest.book("102");
    }

    /** The row's three dots, and its owner-step, signing-step and percentage texts. */
    private static void assertRow(View row, int[] dots, String... texts) {
        // The dots are read in the order tDot1, dot2, dot3. Both arrays are compared whole, so
        // exactly three texts must be passed, in owner-step, signing-step, percentage order.
        int[] shown = new int[3];
        int[] ids = {R.id.tDot1, R.id.dot2, R.id.dot3};
        for (int i = 0; i < 3; i++) {
            shown[i] = shadowOf(((ImageView) row.findViewById(ids[i])).getDrawable()).getCreatedFromResId();
        }
        assertArrayEquals(dots, shown);
        assertArrayEquals(texts, new String[]{text(row, R.id.txtOwnerResult), text(row, R.id.txtContractResult),
                text(row, R.id.txtPercentCompl)});
    }

    @Test
    public void aTenantSeesRequestedAndRejectedContracts() throws Exception {
        bookTwo();
        ListedPropTest.landlord();
        // Only 102 is denied, so the tenant sees one rejected and one still-requested contract.
        ListedPropTest.deny(ListedPropTest.listed(), "102");
        ViewedPropTest.tenant();
        MyContracts activity = contracts();
        View rejected = row(activity.recyclerView, 0);
        assertEquals("Palm View Tower 0804", text(rejected, R.id.txtUnitName));
        // Rejected reads as first dot green, second red, third orange, and stays at 33%.
        assertRow(rejected, new int[]{GREEN, RED, ORANGE}, "Rejected by owner", "", "33% Completed..");
        View requested = row(activity.recyclerView, 1);
        assertEquals("Request sent on " + TODAY, text(requested, R.id.txtRequestDate));
        assertRow(requested, new int[]{GREEN, ORANGE, ORANGE}, "Waiting for owners approval",
                "Contract not signed yet", "33% Completed..");
    }

    @Test
    public void aLandlordSeesReadyAndSignedContracts() throws Exception {
        bookTwo();
        ListedPropTest.sendDraft("101");
        ListedPropTest.sendDraft("102");
        ViewedPropTest.tenant();
        // The tenant accepts only 102, so one contract is fully signed and the other is only
        // ready.
        ViewedPropTest.accept(ViewedPropTest.viewed(), "102");
        ListedPropTest.landlord();
        MyContracts activity = contracts();
        View signed = row(activity.recyclerView, 0);
        assertEquals("Tina Tenant", text(signed, R.id.txtTenantName));
        assertEquals("by Lars Landlord", text(signed, R.id.txtByWhom));
        assertRow(signed, new int[]{GREEN, GREEN, GREEN}, "Contract ready on " + TODAY,
                "Contract signed on " + TODAY, "100% Completed..");
        // A ready but unsigned contract has two green dots and reaches 66%, against 100% for the
        // signed one.
        assertRow(row(activity.recyclerView, 1), new int[]{GREEN, GREEN, ORANGE}, "Contract ready on " + TODAY,
                "Contract not signed yet", "66% Completed..");
    }

    @Test
    public void noContractsShowsTheEmptyMessage() throws Exception {
        // Nothing is booked on the seed data, so the landlord's list is empty.
        ListedPropTest.landlord();
        MyContracts activity = contracts();
        assertEquals(View.VISIBLE, activity.mTxtEmptyMsg.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }
}
