/*
 * Checks that OfferWallClickDao.c gives null until the application has been passed to controller a
 * through d().a. After that it gives a DAO that stores a CampaignEx under a unit and lists it back
 * under that unit.
 */
package com.mintegral.msdk.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mintegral.msdk.base.entity.CampaignEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Its own class: each test class runs in a fresh JVM, so here the SDK has no Context yet. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallClickDaoStartTest {
    @Test
    public void daoComesOnceTheSdkHasAContextAndKeepsAClick() {
        // Must come before anything in this class hands the application to the SDK, or the null
        // check would fail.
        assertNull(OfferWallClickDao.c());
        com.mintegral.msdk.base.controller.a.d().a(RuntimeEnvironment.getApplication());
        OfferWallClickDao dao = OfferWallClickDao.c();
        dao.a(new CampaignEx("c1", "r1", "host", "notice", "click", 0, 0), "unit");
        // The campaign id given to the constructor comes back in the row that b returns for the
        // unit.
        assertEquals("c1", dao.b("unit").get(0).campaignId);
    }
}
