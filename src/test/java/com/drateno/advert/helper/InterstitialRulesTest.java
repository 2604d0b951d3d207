/*
 * Runs three interstitial shows on one activity under a 30 s interval. The first falls back from
 * ghost to toutiao and is shown and then closed. The second, still inside the interval, fails with
 * ADVERT_ERROR_MISS_INTERVAL. The third, after the active network is set to null, fails with
 * ADVERT_ERROR_NETWORK. results is a field, so the callbacks of every show land in the one list
 * that the final assert checks.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.adapter.AdapterManager;
import com.drateno.advert.adapter.AdapterManager.AdvertType;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.pritetor.toutiao.ToutiaoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {
    private final List<String> results = new ArrayList<>();

    @Test
    public void aFailedNetworkFallsBackToTheNextThenTheIntervalAndTheNetworkGateTheShow() throws Exception {
        Host.server(data -> {
            JSONObject interstitial = data.getJSONObject("Platform_InterstitialAd").put("interval", "30");
            interstitial.getJSONArray("networks").getJSONObject(0).getJSONObject("keys").remove("ad_toutiao_appid");
            JSONObject ghost = new JSONObject().put("code", "ghost").put("ratio", "1").put("max_show_times", "-1");
            interstitial.put("networks", new JSONArray().put(ghost).put(interstitial.getJSONArray("networks").get(0)));
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, Host.APP_KEY);
        Host.until(() -> Host.toutiaoLoaded(AdvertType.Interstitial, activity));

        // Adapters are found by name: "ghost" has no class; a second start keeps the adapters made.
        Map<String, AdvertAdapter> adapters = AdapterManager.getInstance().getAdapters(AdvertType.Interstitial);
        AdvertAdapter toutiao = adapters.get("toutiao");
        AdapterManager.getInstance().initAdvertAdapters(activity);
        assertEquals(List.of("toutiao"), new ArrayList<>(adapters.keySet()));
        assertSame(toutiao, adapters.get("toutiao"));
        // The interstitial keys lack Toutiao's app id, so it comes from the video keys.
        assertEquals("5001121", ToutiaoConfig.appId);

        Yodo1Advert.showInterstitial(activity, Host.recorder(results));
        Host.until(() -> results.contains("shown"));
        assertEquals(List.of("ShowFailed ghost", "DisPlay Toutiao"), Host.advertBroadcasts().subList(0, 2));
        // Waits for a new load, so that the next failure can only come from the interval and not
        // from an empty slot.
        Host.until(() -> Host.toutiaoLoaded(AdvertType.Interstitial, activity));

        Yodo1Advert.showInterstitial(activity, Host.recorder(results));
        // Setting the active network info to null is how the test makes the device look offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Yodo1Advert.showInterstitial(activity, Host.recorder(results));
        // Runs the queued main-thread work so the failure callbacks reach results before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        // shown and closed come from the first show; the show inside the interval and the offline
        // show each add one error name.
        assertEquals(List.of("shown", "closed", AdErrorCode.ADVERT_ERROR_MISS_INTERVAL.name(),
                AdErrorCode.ADVERT_ERROR_NETWORK.name()), results);
    }
}
