/*
 * Tests the row handling of OfferWallClickDao. Rows are added from CampaignEx objects under a unit
 * name. b(unit) gives rows with campaignId and clickId fields, and a(unit) is compared with lists
 * of campaign ids. The tests cover splitting rows between the two results, updating by request id,
 * the cap per host, the age-based removal and empty input.
 */
package com.mintegral.msdk.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DAO and its database are one per process, so each test keeps to units of its own. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallClickDaoTest {
    private static OfferWallClickDao dao() {
        // Every test calls this before using the DAO, so any test can be the first to run.
        com.mintegral.msdk.base.controller.a.d().a(RuntimeEnvironment.getApplication());
        return OfferWallClickDao.c();
    }

    private static CampaignEx click(String campaignId, String requestId, String host) {
        return new CampaignEx(campaignId, requestId, host, "notice", "click", 0, 0);
    }

    @Test
    public void installedClicksLeaveTheUninstalledListForTheInstalledOne() {
        OfferWallClickDao dao = dao();
        dao.a(click("c1", "r1", "host"), "inst");
        dao.a(click("c2", "r2", "host"), "inst");
        // After the call with c1, a("inst") gives only c1 and b("inst") only c2, so each row shows
        // up in just one of the two results.
        dao.a("c1", "inst");
        assertEquals(List.of("c1"), dao.a("inst"));
        assertEquals(1, dao.b("inst").size());
        assertEquals("c2", dao.b("inst").get(0).campaignId);
    }

    @Test
    public void aKnownRequestIdUpdatesItsRowAsUninstalledAndAnEmptyOneAlwaysInserts() {
        OfferWallClickDao dao = dao();
        dao.a(click("c1", "r1", "host"), "upd");
        dao.a("c1", "upd");
        // Adding request r1 again after the c1 call leaves a("upd") null, so the existing row is
        // rewritten rather than joined by a second one. The two adds with an empty request id then
        // both insert, which makes three rows.
        dao.a(click("c1", "r1", "host"), "upd");
        assertNull(dao.a("upd"));
        dao.a(click("c2", "", "host"), "upd");
        dao.a(click("c2", "", "host"), "upd");
        assertEquals(3, dao.b("upd").size());
    }

    @Test
    public void aHostPastNinetyNineRowsDropsItsOldestBeforeInserting() throws InterruptedException {
        OfferWallClickDao dao = dao();
        dao.a(click("c", "cap0", "capped"), "cap");
        // The pause makes cap0 plainly older than the rows added after it.
        Thread.sleep(5);
        // Adds cap1 to cap100, 101 rows in all for the host capped. The add of cap100 finds 100
        // rows, so cap0 goes first and 100 rows are left.
        for (int n = 1; n <= 100; n++) {
            dao.a(click("c", "cap" + n, "capped"), "cap");
        }
        List<String> kept = new ArrayList<>();
        for (com.mintegral.msdk.base.entity.h row : dao.b("cap")) {
            kept.add(row.clickId);
        }
        assertEquals(100, kept.size());
        assertFalse(kept.contains("cap0"));
        assertTrue(kept.contains("cap99") && kept.contains("cap100"));
    }

    @Test
    public void expiryDeletesOnlyOldUninstalledClicksOfItsUnit() throws InterruptedException {
        OfferWallClickDao dao = dao();
        dao.a(click("old", "r1", "host"), "exp");
        dao.a(click("installed", "r2", "host"), "exp");
        dao.a("installed", "exp");
        dao.a(click("other", "r3", "host"), "exp2");
        // The 200 ms pause makes old and installed older than new before the call with 100.
        Thread.sleep(200);
        dao.a(click("new", "r4", "host"), "exp");
        dao.a(100, "exp");
        assertEquals("new", dao.b("exp").get(0).campaignId);
        assertEquals(1, dao.b("exp").size());
        // Afterwards b holds only new, installed is still given by a, and the exp2 row stays, so
        // only the old row without the install mark was removed from unit exp.
        assertEquals(List.of("installed"), dao.a("exp"));
        assertEquals(1, dao.b("exp2").size());
    }

    @Test
    public void emptyArgumentsDoNothingAndEmptyListsAreNull() {
        OfferWallClickDao dao = dao();
        // The whole offer_wall_click table is counted, so the add with an empty unit and the add
        // of a null campaign must leave the count unchanged.
        SQLiteDatabase db = i.a(RuntimeEnvironment.getApplication()).getReadableDatabase();
        long rows = DatabaseUtils.queryNumEntries(db, "offer_wall_click");
        dao.a(click("c", "r", "host"), "");
        dao.a((CampaignEx) null, "none");
        assertEquals(rows, DatabaseUtils.queryNumEntries(db, "offer_wall_click"));
        // A unit with no rows, or an empty unit name, gives null rather than an empty list from
        // both a and b.
        assertNull(dao.b("none"));
        assertNull(dao.a("none"));
        assertNull(dao.b(""));
        assertNull(dao.a(""));
    }
}
