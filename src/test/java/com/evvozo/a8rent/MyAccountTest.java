/*
 * Robolectric tests of MyAccount, reached through MainActivity's navigation drawer. They cover the
 * profile per user type, the rows that open other screens, and uploading, listing, deleting and
 * previewing passport and ID pictures. `open` signs in through TestBackend and passes the started
 * MainActivity to `openFromDrawer`. That helper selects the My Account item, builds MyAccount from
 * the intent and settles. `pick` answers the content picker with a copy of a stub PNG.
 * `serverDocs` asks the backend directly, with the stored token, which documents it holds, so
 * tests check the server as well as the screen.
 */
package com.evvozo.a8rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvozo.a8rent.ui.activity.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.restart();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Signs in and opens My Account from the drawer of the MainActivity that sign-in starts. */
    private MyAccount open(String login, String password) throws Exception {
        Intent main = TestBackend.signIn(login, password);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return openFromDrawer(Robolectric.buildActivity(MainActivity.class, main).setup().get());
    }

    private MyAccount openFromDrawer(MainActivity main) throws Exception {
        // Calls the navigation listener directly with a fake menu item instead of opening the
        // drawer.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_my_account));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyAccount.class.getName(), next.getComponent().getClassName());
        MyAccount account = Robolectric.buildActivity(MyAccount.class, next).setup().get();
        // Settling lets the profile and document requests finish and their results reach the views
        // before the test reads them.
        settle();
        return account;
    }

    /** Waits until the app's background tasks have finished and their results are shown. */
    static void settle() throws Exception {
        TestBackend.waitForBackground();
        // A condition that is always true returns at once. The call is used only for the
        // main-thread work that waitFor runs, as `pick` also relies on.
        TestBackend.waitFor(() -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String started(Activity a, int rowId) {
        a.findViewById(rowId).performClick();
        // `getNextStartedActivity` consumes the intent, so each call reports only the screen
        // started by this row's click.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the slot's button, answers the picker with a picture and lets the screen take it. */
    private void pick(MyAccount account, int buttonId) throws Exception {
        File png = File.createTempFile("doc", ".png");
        // `createTempFile` has already made an empty file, so the copy needs REPLACE_EXISTING, or
        // `Files.copy` would throw FileAlreadyExistsException.
        Files.copy(Paths.get("stubs/backend/files/l101_1.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        account.findViewById(buttonId).performClick();
        ShadowActivity shadow = shadowOf(account);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // A request for a result is also recorded among the started activities. Taking it off that
        // queue too keeps it from being returned by a later `started` call.
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
        // Answers the recorded request with RESULT_OK and the temp file's URI, as a picker would.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestBackend.waitFor(() -> true); // hands the picked file to the screen, which sends it
    }

    private String serverDocs() throws Exception {
        // POSTs with the stored token as a Bearer header. Opening and closing the output stream
        // sends an empty body, and the response body is returned as a UTF-8 string.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://app.example/wp-json/jwt-auth/v1/get_uploaded_docs").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + TestBackend.settings().getString("8token", ""));
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void showsTheProfileOfEachUserType() throws Exception {
        MyAccount account = open("tenant@example.com", "tenant123");
        assertEquals("Tina Tenant", text(account, R.id.txtUserName));
        assertEquals("tenant@example.com", text(account, R.id.txtEmail));
        assertEquals("0500000001", text(account, R.id.txtMobile));
        assertEquals("Tenant", text(account, R.id.txtUserType));
        // A tenant sees the viewed-properties row and a landlord the listed-properties row, never
        // both.
        assertEquals(View.VISIBLE, account.findViewById(R.id.constrViewed).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.constrListed).getVisibility());

        account = open("landlord@example.com", "landlord123");
        assertEquals("Lars Landlord", text(account, R.id.txtUserName));
        assertEquals("Landlord", text(account, R.id.txtUserType));
        assertEquals(View.VISIBLE, account.findViewById(R.id.constrListed).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.constrViewed).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MyAccount account = open("landlord@example.com", "landlord123");
        assertEquals(SplashActivity.class.getName(), started(account, R.id.constrChat));
        assertEquals(ListedProp.class.getName(), started(account, R.id.constrListed));

        account = open("tenant@example.com", "tenant123");
        assertEquals(ViewedProp.class.getName(), started(account, R.id.constrViewed));
        // Logging out starts SignInTypeActivity and removes both the token and `qbid` from the
        // settings.
        assertEquals(SignInTypeActivity.class.getName(), started(account, R.id.constrLogout));
        assertFalse(TestBackend.settings().contains("8token"));
        assertFalse(TestBackend.settings().contains("qbid"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadsPassportAndIdPictures() throws Exception {
        MyAccount account = open("tenant@example.com", "tenant123");
        // An empty slot shows UPLOAD and its "no picture" text. A filled slot shows DELETE and the
        // picture.
        assertEquals("UPLOAD", text(account, R.id.btnPFP));
        assertEquals(View.VISIBLE, account.findViewById(R.id.txtNoPFP).getVisibility());

        pick(account, R.id.btnPFP);
        TestBackend.waitFor(() -> text(account, R.id.btnPFP).equals("DELETE"));
        assertEquals(View.VISIBLE, account.findViewById(R.id.imgPFP).getVisibility());
        assertNotNull(((ImageView) account.findViewById(R.id.imgPFP)).getDrawable());
        assertEquals(View.GONE, account.findViewById(R.id.txtNoPFP).getVisibility());

        pick(account, R.id.btnIDF);
        TestBackend.waitFor(() -> text(account, R.id.btnIDF).equals("DELETE"));
        assertEquals(View.VISIBLE, account.findViewById(R.id.imgIDF).getVisibility());
        assertNotNull(((ImageView) account.findViewById(R.id.imgIDF)).getDrawable());

        String docs = serverDocs();
        // The response is passed as the failure message, so a failed check shows what the server
        // returned.
        assertTrue(docs, docs.contains("passport_front") && docs.contains("id_front"));
    }

    @Test
    public void documentsOnTheServerFillTheirSlots() throws Exception {
        MyAccount account = open("tenant@example.com", "tenant123");
        pick(account, R.id.btnIDF);
        TestBackend.waitFor(() -> text(account, R.id.btnIDF).equals("DELETE"));

        // A new MainActivity is started without the sign-in intent; the stored session alone lets
        // My Account load the ID already on the server.
        MyAccount again = openFromDrawer(Robolectric.setupActivity(MainActivity.class));
        TestBackend.waitFor(() -> text(again, R.id.btnIDF).equals("DELETE"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgIDF).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.txtNoIDF).getVisibility());
        // no passport was uploaded: that slot stays empty
        assertEquals("UPLOAD", text(again, R.id.btnPFP));
        assertEquals(View.GONE, again.findViewById(R.id.imgPFP).getVisibility());

        // a refused token fills nothing
        TestBackend.settings().edit().putString("8token", "not-issued").apply();
        MyAccount refused = openFromDrawer(Robolectric.setupActivity(MainActivity.class));
        assertEquals("UPLOAD", text(refused, R.id.btnIDF));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.txtNoIDF).getVisibility());
        // nor does an upload that the server refuses
        pick(refused, R.id.btnPFP);
        // Nothing on the screen is expected to change here, so the test settles instead of waiting
        // for a text.
        settle();
        assertEquals("UPLOAD", text(refused, R.id.btnPFP));
        assertEquals(View.GONE, refused.findViewById(R.id.imgPFP).getVisibility());
    }

    @Test
    public void deletesADocument() throws Exception {
        MyAccount account = open("tenant@example.com", "tenant123");
        pick(account, R.id.btnPFP);
        TestBackend.waitFor(() -> text(account, R.id.btnPFP).equals("DELETE"));
        pick(account, R.id.btnIDF);
        TestBackend.waitFor(() -> text(account, R.id.btnIDF).equals("DELETE"));

        // Tapping a button that shows DELETE removes that document only; the ID slot keeps its
        // DELETE state and stays on the server.
        account.findViewById(R.id.btnPFP).performClick();
        TestBackend.waitFor(() -> text(account, R.id.btnPFP).equals("UPLOAD"));
        assertEquals(View.GONE, account.findViewById(R.id.imgPFP).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.txtNoPFP).getVisibility());
        assertEquals("DELETE", text(account, R.id.btnIDF));
        String docs = serverDocs();
        assertFalse(docs, docs.contains("passport_front"));
        assertTrue(docs, docs.contains("id_front"));

        // the restarted server no longer knows the token: the refused delete keeps the slot
        TestBackend.restart();
        account.findViewById(R.id.btnIDF).performClick();
        settle();
        assertEquals("DELETE", text(account, R.id.btnIDF));
        assertEquals(View.VISIBLE, account.findViewById(R.id.imgIDF).getVisibility());
    }

    @Test
    public void tappingAPictureShowsItFullScreen() throws Exception {
        MyAccount account = open("tenant@example.com", "tenant123");
        pick(account, R.id.btnPFP);
        TestBackend.waitFor(() -> text(account, R.id.btnPFP).equals("DELETE"));

        ImageView slot = account.findViewById(R.id.imgPFP);
        // Tapping a filled slot opens a dialog that shows the same Drawable object. Tapping the
        // preview dismisses the dialog.
        slot.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView preview = dialog.findViewById(R.id.iv_preview_image);
        assertSame(slot.getDrawable(), preview.getDrawable());
        preview.performClick();
        assertFalse(dialog.isShowing());
    }
}
