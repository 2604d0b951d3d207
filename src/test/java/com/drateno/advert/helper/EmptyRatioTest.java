/*
 * Puts a network named ghost, with an empty ratio and no show cap, ahead of the first configured
 * interstitial network, then shows one interstitial and checks the order of broadcasts. ghost,
 * which has no adapter class, is still tried first; it fails, and the next network displays.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drateno.advert.adapter.AdapterManager.AdvertType;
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
public class EmptyRatioTest {
    @Test
    public void aNetworkWithAnEmptyRatioTakesItsPlaceInThePlaylist() throws Exception {
        Host.server(data -> {
            JSONObject interstitial = data.getJSONObject("Platform_InterstitialAd");
            JSONObject ghost = new JSONObject().put("code", "ghost").put("ratio", "").put("max_show_times", "-1");
            interstitial.put("networks", new JSONArray().put(ghost).put(interstitial.getJSONArray("networks").get(0)));
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, Host.APP_KEY);
        // Waits until the toutiao interstitial has loaded, so the fallback can display instead of
        // failing as well.
        Host.until(() -> Host.toutiaoLoaded(AdvertType.Interstitial, activity));
        List<String> results = new ArrayList<>();
        Yodo1Advert.showInterstitial(activity, Host.recorder(results));
        Host.until(() -> results.contains("shown"));
        // subList(0, 2) leaves any later broadcasts out of the comparison.
        assertEquals(List.of("ShowFailed ghost", "DisPlay Toutiao"), Host.advertBroadcasts().subList(0, 2));
    }
}
