/*
 * Helpers that put the online config and analytics into known states. They store a config as if
 * already fetched, start HTTP and the config manager and wait for data, and start analytics on a
 * bare Activity. They also count config broadcasts and spend a fixed second. startAnalytics builds
 * on startConfig, which starts HttpManager before OnlineConfigManager.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.drateno.analytics.lifecycle.LifecycleBridge;
import com.drateno.common.util.SecureStore;
import com.drateno.config.OnlineConfigManager;
import com.drateno.http.request.HttpManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The SDK states the tests of the online config and analytics start from. */
public final class Sdk {

    /** Stores a config as OnlineConfigManager does after a fetch for this app key, channel and version. */
    public static void storeConfig(String identifier, JSONObject data) {
        // Writes to the application's store, so every activity in the test reads the same values.
        SecureStore store = SecureStore.get(RuntimeEnvironment.getApplication());
        store.putAESData("OnlineConfigParams", data.toString());
        store.putAESData("data_identifer", identifier);
        store.putAESData("game_appkey", Host.APP_KEY);
        store.putAESData("game_channelcode", "tap");
        store.putAESData("game_version", "1.0");
    }

    /** Starts HTTP and the online config (fetched unless one is stored), as AdvertHelper does. */
    public static void startConfig(Context context) throws InterruptedException {
        // HTTP is set up first, since the config init may fetch straight away when nothing is
        // stored.
        HttpManager.getInstance().initHttp(context);
        OnlineConfigManager.getInstance().init(context, Host.APP_KEY);
        // Returns only once the manager has data, stored or fetched; otherwise Host.until fails
        // the test when its rounds run out.
        Host.until(OnlineConfigManager.getInstance()::hasData);
    }

    /** The config, then analytics on a plain Activity: initSDK and onResume. */
    public static Activity startAnalytics() throws InterruptedException {
        // A plain Activity rather than AppActivity, so none of the app's own startup runs
        // alongside the analytics.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        startConfig(activity);
        LifecycleBridge.initSDK(activity, Host.APP_KEY);
        // initSDK comes before onResume, the order an activity would give them.
        LifecycleBridge.onResume(activity);
        return activity;
    }

    /** How many times OnlineConfigManager has broadcast that a config is there. */
    public static long configBroadcasts() {
        // Counts over every broadcast the application has sent in the test, so a repeated fetch
        // shows up as a higher number.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> OnlineConfigManager.ONLINECONFIG_ACTION.equals(intent.getAction())).count();
    }

    /** Runs the main looper and background HTTP for a second, for checking that nothing comes. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        // The condition turns true only after a real second, which Host.until spends running the
        // looper in 50 ms steps. It can't run out, since 200 rounds sleep at least 4 s.
        Host.until(() -> System.currentTimeMillis() > end);
    }
}
