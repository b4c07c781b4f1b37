/*
 * Robolectric tests of push messages stored with LitePal. The first test gives
 * MessageReceiveActivity a notification extra as JSON, then checks the stored row, its read flag
 * and the page loaded in the WebView. The second test saves two unread rows directly, then reads
 * them one by one from the More tab's message list and checks that the badge over the message icon
 * counts down and then clears.
 */
package com.brirorel.carbuddy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.activity.MessageListActivity;
import com.brirorel.carbuddy.activity.MessageReceiveActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.model.RecMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import q.rorbin.badgeview.QBadgeView;

/** Push messages: a notification tap stores and shows one; the More tab's badge counts the unread ones. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    @Test
    public void notificationTapStoresTheMessageAndShowsItsPage() throws Exception {
        // The notification JPush hands the app.
        String extra = "{\"msg_id\":\"58\",\"rom_type\":0,\"n_title\":\"油价下调\",\"n_content\":\"今晚调价\",\"n_extras\":"
                + "{\"uuid\":\"msg_price\",\"class_id\":\"0\",\"title\":\"油价下调\",\"intro\":\"今晚调价\",\"date_time\":\"2026-12-17 08:00:00\"}}";
        Activity shown = Robolectric.buildActivity(MessageReceiveActivity.class, new Intent().putExtra("JMessageExtra", extra)).setup().get();

        // Opening the message marks it as read, so its stored process is 1.
        RecMessage stored = LitePal.findFirst(RecMessage.class);
        assertEquals("油价下调", stored.getTitle());
        assertEquals("今晚调价", stored.getIntro());
        assertEquals(1, stored.getProcess());
        // The loaded page ends with the uuid given in n_extras.
        assertEquals("http://carbuddy.example/message/view/msg_price",
                Shadows.shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());

        // A message without a class is stored too.
        Robolectric.buildActivity(MessageReceiveActivity.class, new Intent().putExtra("JMessageExtra",
                extra.replace("\"class_id\":\"0\",", "").replace("msg_price", "msg_plain"))).setup();
        // When class_id is missing from n_extras, the row is still saved and its class id reads 0.
        assertEquals(0, LitePal.where("uuid = ?", "msg_plain").findFirst(RecMessage.class).getClass_id());
    }

    private static void unread(String title, String dateTime) {
        // process is left at its default, which the query below counts as 0, that is, unread.
        RecMessage message = new RecMessage();
        message.setTitle(title);
        message.setIntro(title);
        message.setDate_time(dateTime);
        message.save();
    }

    /** The badges over the message icon (the stand-in draws in the overlay of the icon's parent). */
    private static QBadgeView badge(Activity main) {
        View icon = main.findViewById(R.id.iv_message);
        // The badge view is added to the parent's overlay, whose children sit in the hidden
        // mOverlayViewGroup field reached by reflection; exactly one badge is expected.
        ViewGroup overlay = ReflectionHelpers.getField(((ViewGroup) icon.getParent()).getOverlay(), "mOverlayViewGroup");
        assertEquals(1, overlay.getChildCount());
        return (QBadgeView) overlay.getChildAt(0);
    }

    /** Opens the message list from the More tab, opens the row and goes back. */
    private static void read(MainActivity main, int row) {
        main.findViewById(R.id.iv_message).performClick();
        MessageListActivity list = Account.next(main, MessageListActivity.class);
        ListView rows = list.findViewById(R.id.simple_list);
        assertEquals(2, rows.getCount());
        rows.performItemClick(null, row, row);
        // A fresh row view for the same position must hide its red dot, which shows that the read
        // state is kept in the adapter's data and not only in the old view.
        assertEquals(View.GONE, rows.getAdapter().getView(row, null, rows).findViewById(R.id.reddot).getVisibility());
        list.onBackPressed();
        // Robolectric does not deliver activity results, so the list's result is passed to main by
        // hand before the badge is checked.
        Shadows.shadowOf(main).receiveResult(list.getIntent(), Shadows.shadowOf(list).getResultCode(), null);
    }

    @Test
    public void badgeCountsUnreadAndGoesWhenAllAreRead() throws Exception {
        Fixture.login("acc_msg", "Sun", false);
        unread("保养提醒", "2026-12-15 08:00:00");
        unread("油价上调", "2026-12-16 08:00:00");
        MainActivity main = Account.openMore();
        // Two unread rows give the text "2".
        assertEquals("2", badge(main).getBadgeText());

        read(main, 0);
        assertEquals(1, LitePal.where("process = ?", "0").find(RecMessage.class).size());
        assertEquals("1", badge(main).getBadgeText());
        read(main, 1);
        // With no unread rows the badge text is null rather than "0".
        assertNull(badge(main).getBadgeText());
    }
}
