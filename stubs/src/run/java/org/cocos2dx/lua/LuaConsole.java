/*
 * Stand-in for the Lua side of the cocos2d-x engine (the engine is not rebuilt here). It boots
 * AppActivity under Robolectric and reads standard input line by line: "SDK_DoPay sku1 7" calls
 * YiUSDKHelper's static method of that name with those arguments and prints what it returns;
 * a line starting with "!" plays a device event (see the README). After each line the main
 * looper and background work run, so the Lua callbacks print. Input ends the run.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.rennonix.sdk.base.YiUSDKHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LuaConsole {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start("stubs/online-config.json");
        server.setSdkProperties();
        System.err.println("stand-in servers at " + server.getUrl());
        Result result = JUnitCore.runClasses(LuaConsole.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private int toastsSeen = 0;

    @Test
    public void play() throws Exception {
        // Plays the install: the manifest's target grants every permission it asks for.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        charger(false);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast: " + intent.getStringExtra("event") + " " + intent.getStringExtra("advertCode"));
            }
        }, new IntentFilter("com.drateno.advert.broadcast"));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        settle(1000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                List<String> words = split(line);
                long wait = line.startsWith("!") ? event(words) : call(words);
                settle(wait);
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private long call(List<String> words) throws Exception {
        String name = words.get(0);
        // Matches on name and argument count only, where the engine's luaj.callStaticMethod is
        // also given a JNI signature; if two overloads share a count, the one getMethods lists
        // first is called.
        for (Method m : YiUSDKHelper.class.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == words.size() - 1) {
                Object[] values = new Object[m.getParameterCount()];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    String word = words.get(i + 1);
                    // Each word becomes an int, boolean or double by its parameter's type and
                    // stays a String otherwise, so for a (String, int) method "sku1 7" passes
                    // "sku1" and 7; luaj itself passes numbers as int or float, not double.
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(word)
                            : types[i] == boolean.class ? (Object) Boolean.parseBoolean(word)
                            : types[i] == double.class ? (Object) Double.parseDouble(word) : word;
                }
                Object result = m.invoke(null, values);
                if (m.getReturnType() != void.class) System.out.println("= " + result);
                return 600;
            }
        }
        throw new IllegalArgumentException("no static method " + name + " with " + (words.size() - 1) + " arguments");
    }

    private long event(List<String> words) {
        String name = words.get(0);
        String arg = words.size() > 1 ? words.get(1) : "";
        switch (name) {
            case "!volume":
                AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(arg), 0);
                activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
                break;
            case "!net":
                boolean on = arg.equals("on");
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
                NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
                shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
                shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
                activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "!brightness":
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Integer.parseInt(arg));
                break;
            case "!charger":
                charger(arg.equals("on"));
                activity.sendBroadcast(new Intent(arg.equals("on") ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
                break;
            case "!mic":
                final short level = Short.parseShort(arg);
                ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                        Arrays.fill(samples, offset, offset + size, level);
                        return size;
                    }
                });
                break;
            case "!pause": controller.pause(); break;
            case "!resume": controller.resume(); break;
            case "!stop": controller.stop(); break;
            case "!restart": controller.restart(); break;
            case "!destroy": controller.pause().stop().destroy(); break;
            case "!back": activity.onBackPressed(); break;
            case "!wait": return Long.parseLong(arg);
            default: throw new IllegalArgumentException("unknown event " + name);
        }
        return 600;
    }

    /** Plays the system's sticky battery broadcast. */
    private static void charger(boolean on) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, on ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /** Lets the given time pass, on the main looper's clock and for background threads alike. */
    private void settle(long millis) throws InterruptedException {
        // Main-looper work, including what runOnGLThread queues, runs only inside this loop in 50
        // ms steps, so callbacks arrive after the line that caused them rather than at once as on
        // a running engine; "!wait 2000" gives 40 steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("activity: " + started.getAction() + " " + (started.getData() != null ? started.getData() : ""));
        }
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        return words;
    }
}
