/*
 * Tests network managers and manifest validators through what they log, read back with
 * Robolectric's ShadowLog. The first test stores an online config whose video ad networks include
 * Tapjoy and vungle_cn keys, initialises OnlineConfigManager from the store, then calls each
 * TapjoyManager step twice and expects each to be logged once. The second test checks which
 * activity, service and provider names the validators report, using the last word of each drateno
 * message.
 */
package com.pritetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.drateno.common.util.SecureStore;
import com.drateno.config.OnlineConfigManager;
import com.drateno.core.util.ComponentValidator;
import com.pritetor.ksyun.KsyunAdValidator;
import com.pritetor.tapjoy.TapjoyManager;
import com.pritetor.vungle.VungleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagersTest {

    /**
     * Keeps only the message text, in the order it was logged, so tests can compare exact
     * sequences.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void tapjoyAndVungleStartFromTheirOnlineKeys() throws Exception {
        // The config is written to the store before init, so OnlineConfigManager reads the added
        // networks from it. Host.data supplies the rest of the config.
        SecureStore.get(RuntimeEnvironment.getApplication()).putAESData("OnlineConfigParams", Host.data(data -> data
                .getJSONObject("Platform_VideoAd").getJSONArray("networks")
                .put(new JSONObject().put("code", "Tapjoy").put("keys", new JSONObject().put("ad_tapjoy_appkey", "tj-key")))
                .put(new JSONObject().put("code", "vungle_cn").put("keys", new JSONObject().put("ad_vungle_app_id", "vg-app")))).toString());
        OnlineConfigManager.getInstance().init(RuntimeEnvironment.getApplication(), "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission and a device id are set before the managers start, because the
        // VungleManager log line carries that id.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        TapjoyManager tapjoy = TapjoyManager.getInstance();
        tapjoy.init(activity);
        // Each TapjoyManager call is made twice, while the expected log has one line per step, so
        // the repeats must log nothing.
        tapjoy.init(activity);
        tapjoy.onActivityStart(activity);
        tapjoy.onActivityStart(activity);
        tapjoy.onActivityStop(activity);
        tapjoy.onActivityStop(activity);
        VungleManager.getInstance().init(activity);
        // Idling the main looper runs any work the managers posted before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tapjoy.isInit);
        assertEquals(List.of("connect tj-key", "session start", "session stop"), log("Tapjoy"));
        assertEquals(List.of("user IMEI 861234567890123"), log("Vungle"));
    }

    @Test
    public void validatorsReportWhatTheManifestLacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected list has no entry for the first name, so this call must report only
        // com.example.Missing.
        ComponentValidator.validateActivities(activity, List.of("org.cocos2dx.lua.AppActivity", "com.example.Missing"));
        KsyunAdValidator.getInstance().validateAdsAdapter(activity);
        // The second KsyunAdValidator call must add nothing, since its four names appear only
        // once.
        KsyunAdValidator.getInstance().validateAdsAdapter(activity);
        TapjoyManager.getInstance().validateAdsAdapter(activity);
        // Each message is cut down to its last space-separated word, so the check relies on every
        // message ending with the class name.
        assertEquals(List.of("com.example.Missing", "com.ksc.ad.sdk.ui.AdProxyActivity",
                "com.ksc.ad.sdk.ui.AdPermissionProxyActivity", "com.ksc.ad.sdk.service.AdProxyService",
                "com.ksc.ad.sdk.util.KsyunFileProvider", "com.tapjoy.TJAdUnitActivity", "com.tapjoy.TJContentActivity",
                "com.tapjoy.mraid.view.ActionHandler", "com.tapjoy.mraid.view.Browser"),
                log("drateno").stream().map(m -> m.substring(m.lastIndexOf(' ') + 1)).collect(Collectors.toList()));
    }
}
