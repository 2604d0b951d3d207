/*
 * Configures two interstitial networks, toutiao without its interstitial id and then ghost, so
 * that both fail to show. The game's callback must receive one result, ADVERT_ERROR_LOADED_FAILED,
 * even though a ShowFailed broadcast goes out for each network in turn.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drateno.advert.adapter.AdapterManager;
import com.drateno.advert.adapter.AdapterManager.AdvertType;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class InterstitialFailureTest {
    @Test
    public void onlyTheLastNetworksFailureReachesTheGame() throws Exception {
        Host.server(data -> {
            JSONObject toutiao = data.getJSONObject("Platform_InterstitialAd").getJSONArray("networks").getJSONObject(0);
            toutiao.getJSONObject("keys").remove("ad_toutiao_interstitial_id");
            JSONObject ghost = new JSONObject().put("code", "ghost").put("ratio", "1").put("max_show_times", "-1");
            data.getJSONObject("Platform_InterstitialAd").put("networks", new JSONArray().put(toutiao).put(ghost));
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, Host.APP_KEY);
        // Waits only for the adapter to be registered, not for a load, since no load is expected
        // to succeed without the id.
        Host.until(() -> AdapterManager.getInstance().getAdapters(AdvertType.Interstitial).containsKey("toutiao"));

        List<String> results = new ArrayList<>();
        Yodo1Advert.showInterstitial(activity, Host.recorder(results));
        // Stops at the first result; the asserts that follow confirm it was the only one.
        Host.until(() -> !results.isEmpty());
        assertEquals(List.of(AdErrorCode.ADVERT_ERROR_LOADED_FAILED.name()), results);
        assertEquals(List.of("ShowFailed Toutiao", "ShowFailed ghost"), Host.advertBroadcasts());
    }
}
