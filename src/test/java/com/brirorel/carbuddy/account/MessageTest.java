package com.brirorel.carbuddy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.brirorel.carbuddy.model.RecMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import q.rorbin.badgeview.QBadgeView;
import stubserver.StubServer;

/** Push messages: a notification tap stores and shows one; the More tab's badge counts the unread ones. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void notificationTapStoresTheMessageAndShowsItsPage() throws Exception {
        // The push service's server side: the message page, then the notification JPush hands the app.
        JsonObject page = new JsonObject();
        page.addProperty("title", "油价下调");
        page.addProperty("content", "今晚24时起92号汽油每升降0.1元");
        StubServer.start().messages.put("msg_price", page);
        String extra = "{\"msg_id\":\"58\",\"rom_type\":0,\"n_title\":\"油价下调\",\"n_content\":\"今晚调价\",\"n_extras\":"
                + "{\"uuid\":\"msg_price\",\"class_id\":\"0\",\"title\":\"油价下调\",\"intro\":\"今晚调价\",\"date_time\":\"2026-12-17 08:00:00\"}}";
        Activity shown = Robolectric.buildActivity(MessageReceiveActivity.class, new Intent().putExtra("JMessageExtra", extra)).setup().get();

        RecMessage stored = LitePal.findFirst(RecMessage.class);
        assertEquals("油价下调", stored.getTitle());
        assertEquals("今晚调价", stored.getIntro());
        assertEquals(1, stored.getProcess());
        String url = Shadows.shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("每升降0.1元"));
        }
    }

    private static void unread(String title, String dateTime) {
        RecMessage message = new RecMessage();
        message.setTitle(title);
        message.setIntro(title);
        message.setDate_time(dateTime);
        message.save();
    }

    /** The badges over the message icon (the stand-in draws in the overlay of the icon's parent). */
    private static QBadgeView badge(Activity main) {
        View icon = main.findViewById(R.id.iv_message);
        ViewGroup overlay = ReflectionHelpers.getField(((ViewGroup) icon.getParent()).getOverlay(), "mOverlayViewGroup");
        assertEquals(1, overlay.getChildCount());
        return (QBadgeView) overlay.getChildAt(0);
    }

    /** Opens the message list from the More tab, opens the row and goes back. */
    private static void read(MainActivity main, int row) {
        main.findViewById(R.id.iv_message).performClick();
        MessageListActivity list = Account.next(main, MessageListActivity.class);
        ListView rows = list.findViewById(R.id.account_list);
        assertEquals(2, rows.getCount());
        rows.performItemClick(null, row, row);
        assertEquals(View.GONE, rows.getAdapter().getView(row, null, rows).findViewById(R.id.reddot).getVisibility());
        list.onBackPressed();
        Shadows.shadowOf(main).receiveResult(list.getIntent(), Shadows.shadowOf(list).getResultCode(), null);
    }

    @Test
    public void badgeCountsUnreadAndGoesWhenAllAreRead() throws Exception {
        Account.login("acc_msg", "Sun");
        unread("保养提醒", "2026-12-15 08:00:00");
        unread("油价上调", "2026-12-16 08:00:00");
        MainActivity main = Account.openMore();
        assertEquals("2", badge(main).getBadgeText());

        read(main, 0);
        assertEquals(1, LitePal.where("process = ?", "0").find(RecMessage.class).size());
        assertEquals("1", badge(main).getBadgeText());
        read(main, 1);
        assertNull(badge(main).getBadgeText());
    }
}
