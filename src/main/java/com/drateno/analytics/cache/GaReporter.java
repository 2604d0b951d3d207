/*
 * Queues analytics events as JSON objects in an encrypted local store and uploads them in signed
 * batches to a remote events endpoint, after a one-time init request. initSDK reads the on/off
 * switch and the keys from online config, loads the saved session number and builds the URLs, then
 * posts the init request one second later. A successful init reply triggers a launch event and the
 * first Update. onEvent and sendLaunchEvent append to one JSON array under cacheKey. Update sends
 * that whole array at most once per interval and records it in sentCache. The completion callback
 * then trims only the sent events and restarts the interval clock.
 */
package com.drateno.analytics.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.analytics.util.CryptoTimeUtil;
import com.drateno.analytics.util.DeviceInfo;
import com.drateno.analytics.util.FileUtil;
import com.drateno.net.rest.Request;
import com.drateno.net.rest.Response;
import com.drateno.net.HttpClient;
import com.drateno.net.RequestMethod;
import com.drateno.config.OnlineConfigManager;
import com.drateno.common.util.Logger;
import com.drateno.common.util.SecureStore;
import com.drateno.http.request.HttpManager;
import com.drateno.http.request.HttpResponse;
import com.drateno.http.request.OnRequestCompleteListener;
import com.drateno.http.request.ResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TODO 使用GeAnalytics数据上报
 */
public class GaReporter implements OnRequestCompleteListener {
    /**
     * Created on the first getInstance call; every entry point works on this one object, while the
     * store, session number and last report time are static.
     */
    private static GaReporter instance;
    private String initUrl = "";
    private String eventsUrl = "";
    private String initPayload = "";
    private String userId = "";
    private Activity activity;
    /**
     * Store key of the queued event array; Update sends the whole array and clearCache trims it.
     */
    private static String cacheKey = "Yodo1GACache";
    /**
     * Update allows a new upload once getUTCTime has advanced by 99% of this value, that is 297000
     * in the units getUTCTime returns.
     */
    private final long reportIntervalMs = 300000;
    private static SecureStore cacheStore;
    /**
     * Sent with every event; initSDK loads it from the store, and onDestroy stores this value plus
     * one without changing the field, so the next run starts one higher.
     */
    private static int sessionNum = 1;
    /**
     * 上一次上报时间
     */
    private static long lastReportTime;
    /**
     * The batch of the latest upload, as it was sent
     */
    private String sentCache = "";
    private String gameKey = "";
    private String secretKey = "";
    /**
     * Set true only when ga_onoff equals "on"; every caching and sending path returns at its first
     * check while it is false.
     */
    private boolean enabled = false;


    private GaReporter() {
    }

    public static GaReporter getInstance() {
        if (instance == null) {
            instance = new GaReporter();
        }
        return instance;
    }

    /**
     * TODO 基本参数设置
     *
     * @param gameKey     gameKey
     * @param secretKey   secretKey
     * @param isSandboxed 是否测试
     */
    private void buildUrls(String gameKey, String secretKey, boolean isSandboxed) {
        // The sandbox flag picks the host, and initSDK always passes false; the system property
        // drateno.ga.base, when set, replaces protocol and host, and "/v2" is appended either way.
        String protocol = "https://";
        String host = isSandboxed ? "sandbox-api.gameanalytics.com" : "api.events.example";
        String version = "/v2";
        String hostAndVersion = System.getProperty("drateno.ga.base", protocol + host) + version;
        // Fixed JSON body of the init request; the OS version is the device's SDK_INT, for example
        // "android 30".
        initPayload = "{\"platform\": \"android\", \"sdk_version\": \"rest api v2\", \"os_version\": \"android " + Build.VERSION.SDK_INT + "\"}";

        // With gameKey "abc" the two URLs end in "/v2/abc/init" and "/v2/abc/events"; both stay
        // empty until this runs, and sendInitRequest and Update refuse to send while they are
        // empty.
        initUrl = hostAndVersion + "/" + gameKey + "/init";
        eventsUrl = hostAndVersion + "/" + gameKey + "/events";

    }

    /**
     * TODO SDK初始化
     *
     * @param activity activity
     */
    public void initSDK(final Activity activity) {
        // Kept so that cacheEvent can open the store later if cacheStore is still null.
        this.activity = activity;
        // 判断Ga统计开关是否开启，默认关闭
        String isGaOpen = OnlineConfigManager.getInstance().getConfigParam("ga_onoff", "");
        // An empty switch stops setup before keys, store or URLs are loaded; a non-empty value
        // other than "on" lets setup continue, but enabled stays false, so nothing is cached or
        // sent.
        if (TextUtils.isEmpty(isGaOpen)) {
            Logger.d("ga_OnOff未设置，GA默认关闭");
            return;
        } else if (isGaOpen.equals("on")) {
            enabled = true;
        }
        // 获取配置文件中的ga参数
        gameKey = OnlineConfigManager.getInstance().getConfigParam("Platform_GAGameKey", "");
        secretKey = OnlineConfigManager.getInstance().getConfigParam("Platform_GASecretKey", "");
        // 若服务器不配置参数或者无法获取配置文件中的ga参数，方法不继续执行
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.d("GA统计在线参数获取失败！");
            return;
        }
        // 获取缓存对象
        if (cacheStore == null) {
            // Runs once per process because cacheStore is static; onResume does the same when
            // initSDK returned before reaching here.
            cacheStore = SecureStore.get(activity);
            userId = DeviceInfo.getDeviceId(activity);
        }
        // 判断当前缓存文件夹大小是否大于10，如果是，则清空缓存
        File folder = new File(activity.getCacheDir(), "Yodo1Cache");
        // When the size reported for the cache folder is above 10, the store is cleared; this
        // happens before session_num is read below.
        long mb = FileUtil.getFolderSize(folder);
        if (mb > 10) {
            if (cacheStore != null) {
                cacheStore.clear();
            }
        }
        // 获取sessionNum缓存参数值
        if (cacheStore.getAESData("session_num") != null) {
            // onDestroy stores the number as a string, so a stored "4" gives sessionNum 4 for this
            // run; with nothing stored, the field keeps its current value, 1 at start.
            sessionNum = Integer.parseInt(cacheStore.getAESData("session_num"));
        }
        // 调用buildUrls()方法为GA统计上报准备基本数据
        buildUrls(gameKey, secretKey, false);
        // 延迟1秒发送GA初始化请求
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Passing this routes the init reply into the same completion callback that
                // handles upload replies, which tells them apart by their content.
                sendInitRequest(activity, GaReporter.this);
            }
        }, 1000);
    }

    /**
     * TODO GA初始化请求
     *
     * @param activity activity
     * @param listener 状态监听
     */
    private void sendInitRequest(final Activity activity, final OnRequestCompleteListener listener) {
        // These checks repeat the ones in initSDK because the call runs later and enabled or the
        // keys may have changed.
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.d("GA统计在线参数获取失败！");
            return;
        }
        if (TextUtils.isEmpty(initPayload)) {
            Logger.d("GA submitStr is null");
            return;
        } else if (TextUtils.isEmpty(initUrl)) {
            Logger.d("GA initializeUrl is null");
            return;
        }
        Logger.d("call Yodo1AnalyticsForGA上传初始化数据---- ga_appkey=" + gameKey);
        // 创建一个String请求
        final Request request = HttpClient.createStringRequest(initUrl, RequestMethod.POST);
        // 给请求添加参数
        request.addHeader("Content-Length", String.valueOf(initPayload.getBytes().length));
        String auth = CryptoTimeUtil.hmacWithKey(secretKey, initPayload.getBytes());
        request.addHeader("Authorization", auth);
        request.setDefineRequestBodyForJson(initPayload);
        // 发送请求
        HttpManager.getInstance().connect(0, request, new ResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Both branches forward the converted response to the listener, but only success
                // also queues and uploads the launch event; after a failed init, nothing is
                // uploaded until some other caller invokes Update.
                HttpResponse httpResponse = HttpManager.getInstance().getResponseObject(1, response);
                listener.onYodo1RequestComplete(httpResponse);
                //TODO GA初始化成功--en ，上报启动事件
                sendLaunchEvent(activity);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                HttpResponse httpResponse = HttpManager.getInstance().getResponseObject(1, response);
                listener.onYodo1RequestComplete(httpResponse);
            }

        }, false);
    }

    /**
     * TODO onResume() 方法---- 获取缓存对象
     *
     * @param activity activity
     */
    public void onResume(Activity activity) {
        // Fallback for the case where initSDK returned before it opened the store and read the
        // device id.
        if (cacheStore == null) {
            cacheStore = SecureStore.get(activity);
            userId = DeviceInfo.getDeviceId(activity);
        }
    }

    /**
     * TODO onDestroy() 方法---- 更新当前session周期
     */
    public void onDestroy() {
        // Only the next session number is persisted; events sent later in this process still carry
        // the current sessionNum.
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.d("GA统计在线参数获取失败！");
            return;
        }
        // 更新当前session周期参数，应用被杀，下次从初始化session周期+1
        cacheStore.putAESData("session_num", String.valueOf(sessionNum + 1));
    }

    /**
     * TODO 上报游戏事件
     *
     * @param eventId event_id
     * @param params  自定义参数
     */
    public void onEvent(String eventId, HashMap<String, Object> params) {
        if (!enabled) {
            Logger.d("GA close");
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.d("GA统计在线参数获取失败！");
            return;
        }
        // Every event is a flat object with category "design" and fixed device fields; custom
        // parameters are folded into event_id rather than sent as separate fields.
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("category", "design");
            eventObj.put("device", DeviceInfo.getPhoneVersion());
            eventObj.put("v", 2);
            eventObj.put("user_id", userId);
            eventObj.put("client_ts", CryptoTimeUtil.getUTCTime());
            eventObj.put("sdk_version", "rest api v2");
            eventObj.put("os_version", "android " + DeviceInfo.getOsVersion());
            eventObj.put("manufacturer", Build.MANUFACTURER);
            eventObj.put("platform", "android");
            // 生成session_id
            UUID uuid = null;
            // Only the last of the ten random UUIDs is kept, so each event gets a new session_id;
            // when serialized, JSONObject writes the UUID through its toString.
            for (int i = 0; i < 10; i++) {
                uuid = UUID.randomUUID();
            }
            eventObj.put("session_id", uuid);
            eventObj.put("session_num", sessionNum);
            // 将自定义参数@params的所有value值组合成ArrayList
            ArrayList<Object> arrayList = new ArrayList<Object>();
            // Values that are null or equal to "" are skipped and the keys are dropped; because
            // params is a HashMap, the order of the joined values follows its iteration order.
            for (Map.Entry<String, Object> stringEntry : params.entrySet()) {
                if (stringEntry.getValue() != null && !stringEntry.getValue().equals("")) {
                    arrayList.add(stringEntry.getValue());
                }
            }
            // 调用joinList()方法合成自定义参数字符串--xxx:xxx:xxx
            String value = joinList(arrayList);
            // For example, eventId "level" with values "a", 3 and "b" becomes "level:a:3:b"; with
            // no usable values, eventId is sent unchanged.
            if (!TextUtils.isEmpty(value)) {
                eventId += ":" + value;
            }
            Logger.d("GA，event_id==" + eventId);
            eventObj.put("event_id", eventId);
            // 事件数据缓存本地
            cacheEvent(eventObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * TODO 合成自定义参数的value值字符串方法
     *
     * @param arrayList 自定义参数的value值集合
     * @return value
     */
    private String joinList(ArrayList<Object> arrayList) {
        // Joins the values with ":" and adds no trailing separator; ["a", 3, "b"] gives "a:3:b",
        // and an empty list gives "".
        String value = "";
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == arrayList.size() - 1) {
                value += arrayList.get(i);
            } else {
                value += arrayList.get(i) + ":";
            }
        }
        return value;
    }

    /**
     * TODO 上报启动事件
     *
     * @param context context
     */
    private void sendLaunchEvent(Context context) {
        // The channel code is a static value read from the config manager at the moment this runs.
        String channelCode = OnlineConfigManager.ChannelCode;
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("category", "design");
            eventObj.put("device", DeviceInfo.getPhoneVersion());
            eventObj.put("v", 2);
            eventObj.put("user_id", userId);
            eventObj.put("client_ts", CryptoTimeUtil.getUTCTime());
            eventObj.put("sdk_version", "rest api v2");
            eventObj.put("os_version", "android " + DeviceInfo.getOsVersion());
            eventObj.put("manufacturer", Build.MANUFACTURER);
            eventObj.put("platform", "android");
            UUID uuid = null;
            for (int i = 0; i < 10; i++) {
                uuid = UUID.randomUUID();
            }
            eventObj.put("session_id", uuid.toString());
            eventObj.put("session_num", sessionNum);
            // getUTCTime is called again here, so the time inside event_id can differ slightly
            // from client_ts; for example "launchtime:1000:xyz".
            String event_id = "launchtime" + ":" + CryptoTimeUtil.getUTCTime() + ":" + channelCode;
            eventObj.put("event_id", event_id);
            // 事件数据缓存本地
            cacheEvent(eventObj);
            // The launch event is uploaded right after it is queued, unless the interval check in
            // Update holds it back.
            Update(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TODO 上报完善方法
     *
     * @param listener 上报状态监听
     */
    public void Update(final OnRequestCompleteListener listener) {
        if (!enabled) {
            Logger.d("GA close");
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.d("GA统计在线参数获取失败！");
            return;
        }
        if (TextUtils.isEmpty(eventsUrl)) {
            Logger.d("GA eventsUrl is null!");
            return;
        }
        //TODO 5分钟上报一次
        if (CryptoTimeUtil.getUTCTime() - lastReportTime < (long) (reportIntervalMs * 0.99)) {
            // lastReportTime starts at 0 and is set only by a successful upload reply, so a failed
            // upload can be retried on the next call without waiting.
            Logger.d("Yodo1AnalyticsForGA   5min上报一次数据");
            return;
        }
        // The stored JSON array string is sent as the request body exactly as stored, and the
        // signature is computed over the same bytes.
        String cache = cacheStore.getAESData(cacheKey);
        if (TextUtils.isEmpty(cache)) {
            Logger.d("Yodo1AnalyticsForGA  Cache is null  terminate report");
            return;
        }
        // 创建一个String请求
        final Request request = HttpClient.createStringRequest(eventsUrl, RequestMethod.POST);
        // 给请求添加参数
        request.addHeader("Content-Length", String.valueOf(cache.getBytes().length));
        String auth = CryptoTimeUtil.hmacWithKey(secretKey, cache.getBytes());
        request.addHeader("Authorization", auth);
        request.setDefineRequestBodyForJson(cache);
        // Records the exact batch sent, so that clearCache removes only that many events from the
        // front of the queue; a second Update before the reply arrives replaces it.
        sentCache = cache;
        // 发送请求
        HttpManager.getInstance().connect(0, request, new ResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Success and failure are forwarded alike; the listener decides from the body
                // whether the upload counts as accepted.
                HttpResponse httpResponse = HttpManager.getInstance().getResponseObject(1, response);
                listener.onYodo1RequestComplete(httpResponse);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                HttpResponse httpResponse = HttpManager.getInstance().getResponseObject(1, response);
                listener.onYodo1RequestComplete(httpResponse);
            }
        }, false);
    }

    @Override
    public void onYodo1RequestComplete(HttpResponse httpResponse) {
        // An empty response string or one that does not parse as a JSON object leaves the queue
        // untouched, so the events are sent again on a later Update.
        String result = httpResponse.getResponseString();
        if (!TextUtils.isEmpty(result)) {
            JSONObject object;
            try {
                object = new JSONObject(result);
                // Both the init reply and the events reply arrive here. An empty object counts as
                // events accepted: the sent batch is removed and the rate-limit clock restarts.
                // An object with enabled true is the init reply. Anything else keeps the cache for
                // the next Update.
                if (object.toString().equals("{}")) {
                    Logger.d("GA eventUpload success ");
                    // 上报成功，删除当前缓存数据
                    clearCache();
                    // The interval clock restarts only here, after the queue has been trimmed.
                    lastReportTime = CryptoTimeUtil.getUTCTime();
                } else if (object.optBoolean("enabled")) {
                    Logger.d("GA init success ");
                } else {
                    Logger.d("GA failed ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("GA failed for null ");
        }
    }

    /**
     * TODO 本地缓存事件数据
     *
     * @param eventObj 单次事件数据缓存
     */
    private void cacheEvent(JSONObject eventObj) {
        // Events passed in while the reporter is disabled or the keys are missing are dropped, not
        // kept for later.
        if (!enabled) {
            Logger.d("GA close");
            return;
        }
        // Opens the store from the activity saved by initSDK when no store has been opened yet.
        if (cacheStore == null) {
            cacheStore = SecureStore.get(activity);
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.d("GA统计在线参数获取失败！");
            return;
        }
        JSONArray cacheList;
        // Read-modify-write of the whole array; if the stored text does not parse, a new array
        // replaces it and the earlier entries are lost.
        String data = cacheStore.getAESData(cacheKey);
        if (!TextUtils.isEmpty(data)) {
            try {
                cacheList = new JSONArray(data);
            } catch (JSONException e) {
                cacheList = new JSONArray();
            }
        } else {
            cacheList = new JSONArray();
        }
        // New events go at the end, so the oldest events stay at the front; unsentEvents relies on
        // this when it skips the sent count from the front.
        cacheList.put(eventObj);
        cacheStore.putAESData(cacheKey, cacheList.toString());
        Logger.d("GA事件数据已成功缓存至本地");
    }

    /**
     * The events of cache after as many as sent holds, as a JSON array string; null when none are
     * left. Both reporters keep their batch this way.
     */
    static String unsentEvents(String cache, String sent) {
        // Counts the events in sent and returns those that follow; with 5 cached and 3 sent it
        // returns entries 4 and 5, and with 3 cached and 3 sent it returns null. If either string
        // fails to parse, the exception is caught and null is returned.
        JSONArray rest = new JSONArray();
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONArray cacheList = new JSONArray(cache);
                for (int i = new JSONArray(sent).length(); i < cacheList.length(); i++) {
                    rest.put(cacheList.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rest.length() > 0 ? rest.toString() : null;
    }

    /**
     * TODO 数据上报成功，清除缓存中的事件数据
     * Only the sent batch goes: events cached while it was on its way stay for the next upload.
     */
    private void clearCache() {
        // Writes back the events cached after the upload started, or removes the key when there
        // are none left.
        String rest = unsentEvents(cacheStore.getAESData(cacheKey), sentCache);
        if (rest != null) {
            cacheStore.putAESData(cacheKey, rest);
        } else {
            cacheStore.remove(cacheKey);
        }
        Logger.d("GA上报成功，删除本地缓存事件数据");
    }


}
