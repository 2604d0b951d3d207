/*
 * Gives the first video network a ratio of 3 with a cap of 4 shows and adds a network named fake
 * with ratio 1 and no cap, then shows seven videos in a row. Each round waits for a load and for
 * the show to be recorded, so shown holds one entry per show, in order.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drateno.advert.adapter.AdapterManager.AdvertType;
import com.drateno.advert.callback.VideoCallback;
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
public class PlaylistOrderTest {
    private final List<String> shown = new ArrayList<>();

    @Test
    public void networksTakeTurnsByRatioUntilTheyReachTheirCap() throws Exception {
        Host.server(data -> {
            JSONArray networks = data.getJSONObject("Platform_VideoAd").getJSONArray("networks");
            networks.getJSONObject(0).put("ratio", "3").put("max_show_times", "4");
            networks.put(new JSONObject().put("code", "fake").put("ratio", "1").put("max_show_times", "-1"));
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, Host.APP_KEY);
        for (int i = 1; i <= 7; i++) {
            Host.until(() -> Host.toutiaoLoaded(AdvertType.Video, activity));
            Yodo1Advert.showVideo(activity, recorder());
            // A final copy of i for the lambda, which cannot capture the changing loop variable.
            int count = i;
            Host.until(() -> shown.size() == count);
        }
        // Shares 0.75 and 0.25: after five shows, four of Toutiao's, Toutiao is over its share and
        // the other network goes first; from its fourth show on, Toutiao is left out.
        assertEquals(List.of("Toutiao", "fake", "Toutiao", "Toutiao", "Toutiao", "fake", "fake"), shown);
    }

    private VideoCallback recorder() {
        return new VideoCallback() {
            @Override
            public void onVideoShow() {
                List<String> displayed = Host.advertBroadcasts();
                // The network shown is the name after the DisPlay prefix in the latest broadcast.
                // A failure adds its error name instead, which would break the expected order.
                shown.add(displayed.get(displayed.size() - 1).substring("DisPlay ".length()));
            }

            @Override
            public void onVideoShowFailed(AdErrorCode errorCode) {
                shown.add(errorCode.name());
            }

            @Override
            public void onVideoClicked() {
            }

            @Override
            public void onVideoClosed(boolean isFinished) {
            }
        };
    }
}
