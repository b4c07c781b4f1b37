/*
 * Merge rules of DataSyncUtils.syncObject, checked on hand-written JSON. In
 * newerRowWinsAndBringsItsItems, a server row replaces a local one only when its sync time is
 * later, and the replaced record's items are swapped for the server's. In deletedRowsAreRemoved,
 * rows arriving with status 2 are deleted and rows absent from the download stay.
 * downloadGetsPastSeededItems runs a full upload, then injects a station on the server and
 * downloads, to show that the default items a list screen seeds do not stop the rest of a download
 * from merging.
 */
package com.brirorel.carbuddy.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.brirorel.carbuddy.activity.CommonListActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.Station;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.UserUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubserver.StubServer;

/** The rules of a download (DataSyncUtils.syncObject) merging the server's rows into the local ones. */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    /**
     * Saves an upkeep record with the given uuid, name, amount and sync time, and returns it with
     * the database id set.
     */
    private static Master record(String uuid, String typeName, float money, String syncTime) {
        Master master = new Master();
        master.setUuid(uuid);
        master.setClassify("upkeep");
        master.setType_name(typeName);
        master.setMoney(money);
        master.setSync_datetime(syncTime);
        master.save();
        return master;
    }

    @Test
    public void newerRowWinsAndBringsItsItems() {
        // m-newer is stored locally at 20240101, earlier than the server's 20240201, so the server
        // copy should win. m-older is stored at 20240301, later than the server copy, so the local
        // one should be kept.
        record("m-newer", "机油", 100, "20240101000000");
        record("m-older", "雨刷", 50, "20240301000000");
        MultiType item = new MultiType();
        item.setUuid("i-old");
        // This item belongs to m-newer and should not survive that record being replaced.
        item.setMr_uuid("m-newer");
        item.setType_name("机油");
        item.setSync_datetime("20240101000000");
        item.save();

        // The JSON is written with single quotes for readability and turned into valid JSON by
        // replacing them with double quotes.
        DataSyncUtils.syncObject(context, ("{'master':["
                + "{'uuid':'m-newer','classify':'upkeep','type_name':'轮胎','money':120.0,'sync_status':0,'sync_datetime':'20240201000000'},"
                + "{'uuid':'m-older','classify':'upkeep','type_name':'雨刷','money':10.0,'sync_status':0,'sync_datetime':'20240201000000'}],"
                + "'multiType':[{'uuid':'i-new','mr_uuid':'m-newer','type_name':'轮胎','money':120.0,'sync_status':0,'sync_datetime':'20240201000000'}]}")
                .replace('\'', '"'));

        Master newer = LitePal.where("uuid = ?", "m-newer").findFirst(Master.class);
        assertEquals(120f, newer.getMoney(), 0);
        // The server sent status 0, yet the merged row is stored as 9, the synced status.
        assertEquals(9, newer.getSync_status());
        // 50 stays because the local sync time is later; the server's 10 is dropped.
        assertEquals(50f, LitePal.where("uuid = ?", "m-older").findFirst(Master.class).getMoney(), 0);
        assertEquals("i-new", LitePal.where("mr_uuid = ?", "m-newer").findFirst(MultiType.class).getUuid());
        // Only the server's item is left, so i-old was removed rather than kept next to i-new.
        assertEquals(1, LitePal.findAll(MultiType.class).size());
    }

    @Test
    public void deletedRowsAreRemoved() {
        Car car = new Car();
        car.setUuid("c-gone");
        car.setSync_datetime("20240101000000");
        car.save();
        record("m-gone", "机油", 100, "20240101000000");
        record("m-kept", "雨刷", 50, "20240101000000");

        // Both rows arrive with status 2 and a later sync time, and both are deleted locally.
        DataSyncUtils.syncObject(context, ("{'car':[{'uuid':'c-gone','sync_status':2,'sync_datetime':'20240201000000'}],"
                + "'master':[{'uuid':'m-gone','sync_status':2,'sync_datetime':'20240201000000'}]}").replace('\'', '"'));

        assertTrue(LitePal.findAll(Car.class).isEmpty());
        // m-kept is not in the download at all, so it stays untouched.
        assertEquals("m-kept", LitePal.findFirst(Master.class).getUuid());
        assertEquals(1, LitePal.findAll(Master.class).size());
    }

    /** The default items a list screen seeds reach the server and come back: the rest of a download still merges. */
    @Test
    public void downloadGetsPastSeededItems() throws Exception {
        StubServer server = StubServer.start();
        String openid = "sync-seed-" + System.nanoTime();
        // Stores the login locally, without going through the login screen, so putData and getData
        // have an account to use.
        UserUtil.setLocUserInfo(context, "{\"openid\":\"" + openid + "\",\"sid\":\"1\"}");
        // Opening the expend list screen seeds its default items.
        Robolectric.buildActivity(CommonListActivity.class, new Intent().putExtra("type", "expend")).setup();
        DataSyncUtils.putData(context, openid);
        // The upload is finished once no Dimension row is left unsynced.
        Fixture.waitFor(() -> LitePal.where("sync_status != 9").find(Dimension.class).isEmpty());
        // A station another device of the account made.
        JsonObject station = JsonParser.parseString("{\"uuid\":\"s-other\",\"name\":\"中石化\",\"sync_status\":0,\"sync_datetime\":\"20240101000000\"}").getAsJsonObject();
        // The station is put straight into the server's data for this account, and the "station"
        // table is created if the account has none yet.
        server.data.get(openid).computeIfAbsent("station", k -> new HashMap<>()).put("s-other", station);

        DataSyncUtils.getData(context, openid);

        // The wait lasts until the station row exists locally, then checks its name.
        assertEquals("中石化", Fixture.waitFor(() -> LitePal.where("uuid = ?", "s-other").findFirst(Station.class)).getName());
    }
}
