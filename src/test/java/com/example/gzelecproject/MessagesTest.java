/*
 * Tests the message screens under Robolectric against StandInServer. TabHostTest's tabs, tab and
 * badge log in as a user id, open a tab's screen and read the unread count. Lists are compared by
 * the AUTOID of each adapter item. segment switches the messages tab between unread (0) and read
 * (1) and waits for the new answer. delete long-presses a row and confirms the dialog. The tests
 * that change data compare ids and badge counts before and after, not fixed values.
 */
package com.example.gzelecproject;

import static com.example.gzelecproject.TabHostTest.badge;
import static com.example.gzelecproject.Home.open;
import static com.example.gzelecproject.Home.settle;
import static com.example.gzelecproject.TabHostTest.tab;
import static com.example.gzelecproject.TabHostTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzelecproject.list.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The messages: the bell's unread list, the messages tab's two segments, deleting and reading one.
 * Deleting and reading change the stand-in's state, so those tests work on U1002's messages and compare
 * before with after; U1001's messages are only read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        // Routes the app's requests to StandInServer before each test.
        StandInServer.useAsProxy();
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.myList);
    }

    private static List<String> ids(Activity screen) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
            // Items are Message.DataBean, and AUTOID identifies a message across segments and
            // screens.
            ids.add(((Message.DataBean) list(screen).getAdapter().getItem(i)).getAUTOID());
        }
        return ids;
    }

    private static Frm_xiaoxi segment(Frm_xiaoxi xiaoxi, int position) {
        ((ViewGroup) xiaoxi.findViewById(R.id.segmentView)).getChildAt(position).performClick();
        settle();
        return xiaoxi;
    }

    private static void delete(Frm_xiaoxi xiaoxi, int row) {
        // The long-press listener is called directly, with the row as both position and id; it
        // opens the confirm dialog.
        list(xiaoxi).getOnItemLongClickListener().onItemLongClick(list(xiaoxi), null, row, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the click on through the looper
        // Waits for the delete request and the reload, so the list read afterwards reflects the
        // deletion.
        settle();
    }

    @Test
    public void bellListsTheUnreadMessages() {
        Frm_shouye home = tab(tabs("U1001"), R.id.tab_shouye, Frm_shouye.class);
        // rightBtn is the bell; its started intent is built into Frm_Message.
        home.findViewById(R.id.rightBtn).performClick();
        Frm_Message messages = open(Frm_Message.class, shadowOf(home).getNextStartedActivity());
        // The bell lists the same three unread ids as the unread segment, in the same order.
        assertEquals(Arrays.asList("10001", "10002", "10003"), ids(messages));
        // Row 2 is built afresh from the adapter to read its sender and time.
        ViewGroup row = (ViewGroup) list(messages).getAdapter().getView(2, null, list(messages));
        assertEquals("中国邮政速递物流", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
        assertEquals("2024-05-22 17:05:12", ((TextView) row.findViewById(R.id.dateText)).getText().toString());
    }

    @Test
    public void segmentsListUnreadThenRead() {
        Frm_xiaoxi xiaoxi = tab(tabs("U1001"), R.id.tab_xiaoxi, Frm_xiaoxi.class);
        assertEquals(Arrays.asList("10001", "10002", "10003"), ids(xiaoxi));
        // The read segment holds only the one message missing from the unread list.
        assertEquals(Arrays.asList("10004"), ids(segment(xiaoxi, 1)));
        // Switching back reloads the three unread messages.
        assertEquals(3, ids(segment(xiaoxi, 0)).size());
    }

    @Test
    public void userWithoutMessagesSeesEmptyListsAndNoBadge() {
        TabHost tabs = tabs("U1003");
        // badge gives 0 when the user has no unread messages.
        assertEquals(0, badge(tabs));
        Frm_xiaoxi xiaoxi = tab(tabs, R.id.tab_xiaoxi, Frm_xiaoxi.class);
        assertTrue(ids(xiaoxi).isEmpty());
        assertTrue(ids(segment(xiaoxi, 1)).isEmpty());
    }

    @Test
    public void emptyOrMalformedAnswersLeaveTheListsEmpty() {
        // Each body must leave the bell list and both segments empty.
        for (String body : new String[] {"", "<html>502 Bad Gateway</html>", "{\"code\":0}"}) {
            Home.answerAll(200, body);
            assertTrue(ids(open(Frm_Message.class, new Intent())).isEmpty());
            Frm_xiaoxi xiaoxi = open(Frm_xiaoxi.class, new Intent());
            assertTrue(ids(xiaoxi).isEmpty());
            assertTrue(ids(segment(xiaoxi, 1)).isEmpty());
        }
    }

    @Test
    public void longPressDeletesAMessage() {
        TabHost tabs = tabs("U1002");
        int unread = badge(tabs);
        Frm_xiaoxi xiaoxi = tab(tabs, R.id.tab_xiaoxi, Frm_xiaoxi.class);
        List<String> before = ids(xiaoxi);
        // Deleting row 0 should leave the rest in order, so the expected list is the first list
        // without its head.
        before.remove(0);
        delete(xiaoxi, 0);
        assertEquals(before, ids(xiaoxi));
        // Reloading the unread segment shows the server kept the deletion.
        assertEquals(before, ids(segment(xiaoxi, 0)));
        // The deleted message was unread, so the badge drops by one.
        assertEquals(unread - 1, badge(tabs));
    }

    @Test
    public void deletingAMessageAlreadyGoneDeletesNothingElse() {
        TabHost tabs = tabs("U1002");
        Frm_xiaoxi here = tab(tabs, R.id.tab_xiaoxi, Frm_xiaoxi.class);
        // Two screens for the same user, so one can delete the first message while the other still
        // lists it.
        Frm_xiaoxi elsewhere = tab(tabs, R.id.tab_xiaoxi, Frm_xiaoxi.class);
        List<String> before = ids(here);
        before.remove(0);
        delete(elsewhere, 0);
        // Row 0 of here is the message already deleted elsewhere; deleting it again must not
        // remove the next one.
        delete(here, 0);
        // After a reload, only that one message is missing.
        assertEquals(before, ids(segment(here, 0)));
    }

    @Test
    public void readingAMessageMovesItToReadAndOffTheBadge() {
        TabHost tabs = tabs("U1002");
        int unread = badge(tabs);
        Frm_xiaoxi xiaoxi = tab(tabs, R.id.tab_xiaoxi, Frm_xiaoxi.class);
        // The item is taken before the click, so its text and id can be checked after it is read.
        Message.DataBean message = (Message.DataBean) list(xiaoxi).getAdapter().getItem(0);
        list(xiaoxi).performItemClick(null, 0, 0);
        Frm_Message_details details = open(Frm_Message_details.class, shadowOf(xiaoxi).getNextStartedActivity());
        // The details screen shows the message's full text.
        assertEquals(message.getMESSAGE(), details.textView.getText().toString());
        // Opening the details marks the message read: it moves from the unread segment to the read
        // one.
        assertTrue(ids(segment(xiaoxi, 1)).contains(message.getAUTOID()));
        assertFalse(ids(segment(xiaoxi, 0)).contains(message.getAUTOID()));
        // Reading takes the message off the badge count.
        assertEquals(unread - 1, badge(tabs));
    }
}
