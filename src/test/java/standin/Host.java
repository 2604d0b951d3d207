package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/** What the tests share: the stand-in server on a changed copy of the game's config, and waiting. */
public final class Host {
    public static final String APP_KEY = "YOUR_YODOAD_APP_ID";

    public interface Change {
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
        apps.getJSONObject(APP_KEY).put("data", data(change));
        Path file = Files.createTempFile("online-config", ".json");
        Files.writeString(file, apps.toString());
        StandInServer server = StandInServer.start(file.toString());
        server.setSdkProperties();
        return server;
    }

    /** Runs the main looper, giving background work real time, until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
