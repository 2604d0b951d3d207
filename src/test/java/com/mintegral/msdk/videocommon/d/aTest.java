/*
 * Tests the static methods of class a in this package by reading the URLs gathered in sent, a list
 * shared across the whole class. The four-argument call sends one request per campaign. The
 * two-argument call sends the rows of the report table in one payload, but only once there are
 * more than thirty of them.
 */
package com.mintegral.msdk.videocommon.d;

import static com.mintegral.msdk.base.common.d.c.a.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mintegral.msdk.base.common.a_2;
import com.mintegral.msdk.base.dao.i;
import com.mintegral.msdk.base.entity.CampaignEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class aTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetSentRequests() {
        // sent is static, so it is cleared before each test to keep the index-based checks valid.
        sent.clear();
    }

    @Test
    public void videoResultIsSentWithTheNoticeUrlElseTheClickUrl() {
        a.a(app, new CampaignEx("c", "r", "host", "notice", "click", 15, 2), 1, "unit");
        // The same campaign with a null notice URL, so the url parameter falls back to the click
        // URL.
        a.a(app, new CampaignEx("c", "r", "host", null, "click", 15, 2), 1, "unit");
        assertTrue(Uri.decode(sent.get(0)).startsWith(a_2.f + "?data=key=2000023&"));
        assertTrue(Uri.decode(sent.get(0)).contains("&url=notice&"));
        assertTrue(Uri.decode(sent.get(1)).contains("&url=click&"));
    }

    @Test
    public void storedReportsAreSentInOnePayloadOnlyPastThirtyRows() {
        SQLiteDatabase db = i.a(app).getWritableDatabase();
        String[] keys = {"2000024", "2000025", "2000044"};
        for (int row = 0; row < 31; row++) {
            if (row == 30) {
                // Called after exactly 30 rows have been inserted. Nothing is sent, so 30 rows are
                // not enough.
                a.a(app, "unit");
                assertTrue(sent.isEmpty());
            }
            ContentValues values = new ContentValues();
            // Cycling on row % 3 over rows 0 to 30 gives 11 rows of the first key and 10 of each
            // of the other two.
            values.put("key", keys[row % 3]);
            db.insert("report", null, values);
        }
        a.a(app, "unit");
        String payload = Uri.decode(sent.get(0));
        assertEquals(1, sent.size());
        // Splitting on key= gives one piece per row, so all 31 rows travel in this single request.
        assertEquals(31, payload.split("key=").length - 1);
        for (String key : keys) {
            assertTrue(payload.contains("key=" + key + "&"));
        }
    }
}
