/*
 * Helpers the tests share. They build a changed copy of the config in stubs/online-config.json and
 * serve it through StandInServer, read the ad layer's broadcasts and adapter readiness, record
 * interstitial callbacks, and wait on the looper. The config file is read anew on every call, so
 * every change starts from the file as stored and tests can't affect each other through it.
 */
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.adapter.AdapterManager;
import com.drateno.advert.adapter.AdapterManager.AdvertType;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.video.VideoAdapter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the stand-in server on a changed copy of the game's config, and waiting. */
public final class Host {
    /**
     * The key under which the config file holds this app's entry; Sdk also stores it as the app
     * key.
     */
    public static final String APP_KEY = "YOUR_YODOAD_APP_ID";

    public interface Change {
        /**
         * May throw JSONException, so a change can be a lambda that chains put calls.
         */
        void apply(JSONObject data) throws JSONException;
    }

    /** The game's config data in stubs/online-config.json, with the change made. */
    public static JSONObject data(Change change) throws Exception {
        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/online-config.json")))
                .getJSONObject(APP_KEY).getJSONObject("data");
        change.apply(data);
        return data;
    }

    /** Starts the stand-in server on the game's config with the change made, and points the SDK at it. */
    public static StandInServer server(Change change) throws Exception {
        JSONObject apps = new JSONObject(Files.readString(Path.of("stubs/online-config.json")));
        // The changed data replaces the stored data inside the whole file, so every other key in
        // it is kept.
        apps.getJSONObject(APP_KEY).put("data", data(change));
        // A new temp file per call, so servers started in different tests never share one.
        Path file = Files.createTempFile("online-config", ".json");
        Files.writeString(file, apps.toString());
        StandInServer server = StandInServer.start(file.toString());
        // Called only after start, so the SDK is pointed at a server that is already running; the
        // tests call this before building the activity.
        server.setSdkProperties();
        return server;
    }

    /** The ad layer's broadcasts so far, each "event advertCode". */
    public static List<String> advertBroadcasts() {
        List<String> sent = new ArrayList<>();
        // Covers every broadcast the application has sent in the test so far, not just new ones,
        // so the list only grows.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.drateno.advert.broadcast".equals(intent.getAction())) {
                sent.add(intent.getStringExtra("event") + " " + intent.getStringExtra("advertCode"));
            }
        }
        return sent;
    }

    /** Whether the app's Toutiao adapter of that kind has an ad ready. */
    public static boolean toutiaoLoaded(AdvertType type, Activity activity) {
        // Looked up under the lower-case key "toutiao"; yields null when no adapter is registered
        // there for that type.
        AdvertAdapter adapter = AdapterManager.getInstance().getAdapters(type).get("toutiao");
        if (adapter instanceof VideoAdapter) {
            return ((VideoAdapter) adapter).videoAdvertIsLoaded(activity);
        }
        // Any adapter that isn't a video adapter is taken to be an interstitial one, and a missing
        // adapter reads as not loaded.
        return adapter != null && ((InterstitialAdapter) adapter).interstitialAdvertIsLoaded(activity);
    }

    /** An interstitial callback writing down what it is told: "shown", "closed" or the error's name. */
    public static InterstitialCallback recorder(final List<String> results) {
        return new InterstitialCallback() {
            @Override
            public void onInterstitialShowSucceeded() {
                results.add("shown");
            }

            @Override
            public void onInterstitialShowFailed(AdErrorCode errorCode) {
                // Errors are recorded under their enum name, so the list mixes "shown", "closed"
                // and AdErrorCode names.
                results.add(errorCode.name());
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialClosed() {
                results.add("closed");
            }
        };
    }

    /** Runs the main looper, giving background work real time, until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each of 50 ms of looper time plus 20 ms of real sleep: 10 s of
        // looper time and at least 4 s of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met in the last round still passes and
        // one never met fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
