/*
 * Turns stored campaign event records into report strings and passes them to a shared sender. One
 * public method builds and sends a single record for a campaign at once. The other waits until the
 * store holds more than 30 entries, then joins three record kinds into one payload. The private
 * sender drops requests that lack a context, payload or unit id, and it logs any failure instead
 * of throwing.
 */
package com.mintegral.msdk.videocommon.d;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.base.dao.i;
import com.mintegral.msdk.base.dao.u_2;
import com.mintegral.msdk.base.common.a_2;
import com.mintegral.msdk.base.common.d.b_2;
import com.mintegral.msdk.base.common.d.c.b;
import com.mintegral.msdk.base.common.net.l;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.n;
import com.mintegral.msdk.base.utils.c;
import com.mintegral.msdk.base.utils.h;

import java.util.List;

public class a {
	private static final String TAG = a.class.getName();

	/**
	 * Both public methods end here. unitId goes to b_2.a to build the parameters, and only the
	 * callback's b method does anything, logging the string it receives.
	 */
	private static void a(Context context, String payload, String unitId) {
		if(context == null || TextUtils.isEmpty(payload) || TextUtils.isEmpty(unitId)) {
			return;
		}

		try {
			com.mintegral.msdk.base.common.d.c.a httpTrack = new com.mintegral.msdk.base.common.d.c.a(context);
			httpTrack.c();
			l urlAppendParams = b_2.a(payload, context, unitId);
			httpTrack.b(a_2.f, urlAppendParams, new b() {
				@Override
				public final void b(String result) {
					h.d(TAG, result);
				}

				@Override
				public final void a(String result) {
				}

			});
		} catch(Exception e) {
			e.printStackTrace();
			h.d(TAG, e.getMessage());
		}
	}

	public static void a(Context context, CampaignEx campaign, int result, String unitId) {
		if(context == null || campaign == null || TextUtils.isEmpty(unitId)) {
			return;
		}
		int networkType = c.n(context);
		// The notice URL wins whenever it is non-null, even if it is empty. Only a null notice URL
		// falls back to the click URL.
		String url = campaign.getNoticeUrl() != null ? campaign.getNoticeUrl() : campaign.getClickURL();
		n tracking = new n("2000023", 
				networkType, 
				campaign.getVideoLength(), 
				url, result, campaign.getBty(),
				c.a(context, networkType));
		a(context, n.a(tracking), unitId);
	}

	public static void a(Context context, String unitId) {
		if(context == null) {
			return;
		}

		try {
			i dbManager = i.a(context);
			u_2 cacheDao = u_2.a(dbManager);
			if(cacheDao == null) {
				return;
			}

			int count = cacheDao.c();
			// Only report once more than 30 entries are stored
			if(count > 30 && !TextUtils.isEmpty(unitId)) {
				List<n> clicks = cacheDao.a("2000025");
				List<n> impressions = cacheDao.a("2000024");
				List<n> appStates = cacheDao.a("2000044");

				// Impressions use the single-list serializer n.a, while clicks and app states use
				// n.b. The pieces are joined with no separator in impression, click, app-state
				// order, so with no stored impressions the payload starts with the click part.
				String impressionPayload = n.a(impressions);
				String clickPayload = n.b(clicks);
				String appStatePayload = n.b(appStates);

				StringBuilder data = new StringBuilder();
				if(!TextUtils.isEmpty(impressionPayload)) {
					data.append(impressionPayload);
				}

				if(!TextUtils.isEmpty(clickPayload)) {
					data.append(clickPayload);
				}

				if(!TextUtils.isEmpty(appStatePayload)) {
					data.append(appStatePayload);
				}

				// If all three kinds came back empty, nothing is sent, even though the count
				// passed the threshold.
				if(!TextUtils.isEmpty(data.toString())) {
					a(context, data.toString(), unitId);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
