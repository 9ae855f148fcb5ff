/*
 * Robolectric tests of chat and push against a freshly restarted test backend. A tenant opens a
 * listing and asks its owner, the owner finds the question among the conversations and answers,
 * and the tenant then sees the reply. Blank messages are not sent, and a user with no
 * conversations sees the empty-list text. A push message becomes a notification that opens chat.
 * SplashActivity is started both as the conversations list and as a single conversation, each time
 * from the intent the previous screen started.
 */
package com.evvozo.a8rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvozo.a8rent.gcm.GcmPushListenerService;
import com.evvozo.a8rent.ui.activity.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.restart();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // drops the push receivers of MainActivities left open by earlier tests
        Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    private MainActivity main(String login, String password) throws Exception {
        Intent intent = TestBackend.signIn(login, password);
        // The intent returned by signIn starts MainActivity for the signed-in user.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private SplashActivity start(android.app.Activity from) {
        // Takes the activity that from started last, fails unless it is SplashActivity, and then
        // creates that activity for real.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, next).setup().get();
    }

    /** The rows shown, each "title: text". */
    private List<String> rows(SplashActivity chat) {
        ListView list = chat.findViewById(R.id.chat_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so they can be read although the ListView
            // is never laid out.
            android.view.View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.chat_row_title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.chat_row_text)).getText());
        }
        return out;
    }

    private void send(SplashActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        // The send button takes whatever text was set in the input field just before.
        chat.findViewById(R.id.chat_send).performClick();
    }

    /** Opens the first listing of the feed and asks its owner. */
    private SplashActivity askOwner(MainActivity main) throws Exception {
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // Waits for any feed item, then lays the list out so position 0 has a view holder whose
        // card can be clicked to open that listing.
        TestBackend.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        feed.measure(0, 0);
        feed.layout(0, 0, 1000, 2000);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cview).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), next.getComponent().getClassName());
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, next).setup().get();
        listing.findViewById(R.id.btn_askOwner).performClick();
        return start(listing);
    }

    @Test
    public void tenantAsksTheOwnerAndTheOwnerAnswers() throws Exception {
        SplashActivity tenantChat = askOwner(main("tenant@example.com", "tenant123"));
        // aqbid holds the chat id of the person on the other side: 1002 for the owner here, and
        // 1001 for the tenant when the landlord opens the conversation.
        assertEquals("1002", tenantChat.getIntent().getStringExtra("aqbid"));
        send(tenantChat, "Is the flat still free?");
        // Passing the rows as the message shows the whole list if the check fails; the sender's
        // own message shows as "Me: text" and the input is cleared.
        assertTrue(rows(tenantChat).toString(), rows(tenantChat).contains("Me: Is the flat still free?"));
        assertEquals("", ((EditText) tenantChat.findViewById(R.id.chat_input)).getText().toString());

        MainActivity landlord = main("landlord@example.com", "landlord123");
        // Selecting the drawer's chat item by id opens the landlord's conversations list.
        landlord.onNavigationItemSelected(new RoboMenuItem(R.id.nav_chat));
        SplashActivity conversations = start(landlord);
        // The tenant's message is listed under the sender's id, User 1001.
        assertTrue(rows(conversations).toString(), rows(conversations).contains("User 1001: Is the flat still free?"));
        ListView list = conversations.findViewById(R.id.chat_list);
        // Clicking the row at that message's index opens that conversation; no row view is needed
        // for the click.
        list.performItemClick(null, rows(conversations).indexOf("User 1001: Is the flat still free?"), 0);
        SplashActivity landlordChat = start(conversations);
        assertEquals("1001", landlordChat.getIntent().getStringExtra("aqbid"));
        // The opened conversation ends with the tenant's question.
        assertEquals("User 1001: Is the flat still free?", rows(landlordChat).get(rows(landlordChat).size() - 1));
        send(landlordChat, "Yes, come on Monday");

        // Signing in again as the tenant and reopening the owner chat shows the landlord's answer
        // last, right after the question.
        SplashActivity tenantAgain = askOwner(main("tenant@example.com", "tenant123"));
        List<String> rows = rows(tenantAgain);
        assertEquals("User 1002: Yes, come on Monday", rows.get(rows.size() - 1));
        assertEquals("Me: Is the flat still free?", rows.get(rows.size() - 2));
    }

    @Test
    public void sendsAndListsNothingEmpty() throws Exception {
        SplashActivity chat = askOwner(main("tenant@example.com", "tenant123"));
        int before = rows(chat).size();
        // Whitespace-only and empty inputs add no row.
        send(chat, "   ");
        send(chat, "");
        assertEquals(before, rows(chat).size());

        // a user without conversations sees the empty list's text
        MainActivity newOwner = main("landlord2@example.com", "landlord234");
        newOwner.onNavigationItemSelected(new RoboMenuItem(R.id.nav_chat));
        SplashActivity conversations = start(newOwner);
        // A landlord with no conversations gets an empty list, and the empty view is visible with
        // its text.
        assertEquals(0, rows(conversations).size());
        TextView empty = conversations.findViewById(R.id.chat_empty);
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
        assertEquals("No conversations yet", empty.getText().toString());
    }

    @Test
    public void aPushShowsNotificationsThatOpenChat() throws Exception {
        // The push carries a message and a sender, both of which the service later logs.
        Intent push = new Intent().putExtra("message", "New viewing request").putExtra("from", "server");
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        Robolectric.buildService(GcmPushListenerService.class, push).create().startCommand(0, 1);
        TestBackend.waitFor(() -> true);
        // Signed out, exactly one notification is posted, under id 1 and not id 0.
        assertEquals(1, notifications.size());
        assertNull(notifications.getNotification(0));
        Notification shown = notifications.getNotification(1);
        assertEquals("8rent", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New viewing request", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's saved content intent shows that it opens SplashActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        // nobody is signed in: the chat sends to sign-in
        SplashActivity signedOut = Robolectric.buildActivity(SplashActivity.class, opens).setup().get();
        assertEquals(SignInTypeActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        // The service logs the message and the sender under the CoreApp tag.
        assertTrue(ShadowLog.getLogsForTag("CoreApp").toString(), ShadowLog.getLogsForTag("CoreApp").stream()
                .anyMatch(l -> l.msg.contains("New viewing request") && l.msg.contains("server")));

        // After a sign-in, a second push is posted under id 0, the id left empty in the signed-out
        // case.
        main("tenant@example.com", "tenant123");
        Robolectric.buildService(GcmPushListenerService.class, push).create().startCommand(0, 2);
        TestBackend.waitFor(() -> notifications.getNotification(0) != null);
        assertEquals("New viewing request", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
