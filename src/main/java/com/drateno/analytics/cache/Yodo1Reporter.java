/*
 * Queues analytics events and launch records in an encrypted local store and uploads them to a
 * collection endpoint as one gzip-compressed, signed batch. initSDK sets the app key, version
 * strings and the store, and onResume records the launch time. onEvent and saveLaunchEvent wrap
 * each record under an "event" or "launch" key and append it under cacheKey; saveLaunchEvent then
 * calls Update. Update sends the whole queue at most once per interval and records the sent string
 * in sentCache. On a reply without an error code, the completion callback trims only those events,
 * using the unsentEvents helper from GaReporter.
 */
package com.drateno.analytics.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.analytics.util.CryptoTimeUtil;
import com.drateno.analytics.util.DeviceInfo;
import com.drateno.analytics.util.FileUtil;
import com.drateno.analytics.util.NetworkUtil;
import com.drateno.analytics.util.PermissionUtil;
import com.drateno.net.rest.Request;
import com.drateno.net.rest.Response;
import com.drateno.net.HttpClient;
import com.drateno.net.RequestMethod;
import com.drateno.common.util.AppInfo;
import com.drateno.common.util.AssetConfigReader;
import com.drateno.common.util.Logger;
import com.drateno.common.util.Md5Util;
import com.drateno.common.util.PrefsUtil;
import com.drateno.common.util.SecureStore;
import com.drateno.config.OnlineConfigManager;
import com.drateno.http.request.HttpManager;
import com.drateno.http.request.HttpResponse;
import com.drateno.http.request.OnRequestCompleteListener;
import com.drateno.http.request.ResponseListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TODO 统计上报核心类
 */
public class Yodo1Reporter implements OnRequestCompleteListener {
    private static Yodo1Reporter instance;

    private static SecureStore cacheStore;
    /**
     * Defaults that initSDK replaces with the app's version name and with the version read from
     * the assets.
     */
    private static String clientVersion = "8.1.0";  // 游戏当前版本
    private static String sdkVersion = "1.1.1";     // sdk版本
    /**
     * A key separate from GaReporter's, so the two reporters keep separate queues.
     */
    private static String cacheKey = "Yodo1AnCache";

    private String deviceId = "";       // 设备唯一标识
    private String appKey = "";        // 分配给开发者的appkey
    private Activity activity;          // 上下文对象
    /**
     * Set by each onResume and used as the timestamp of the next launch record; it stays 0 if
     * onResume was never called.
     */
    private static long launchTime;     // 每次激活的时间
    /**
     * Unlike GaReporter, this is set as soon as an upload attempt passes the interval check,
     * whatever the reply.
     */
    private static long lastUploadTime; // 上一次上传数据时间
    private final long reportIntervalMs = 300000;   // 上传数据间隔


    private Yodo1Reporter() {
    }

    public static Yodo1Reporter getInstance() {
        if (instance == null) {
            instance = new Yodo1Reporter();
        }
        return instance;
    }

    /**
     * appKey is not checked here; events still queue while it is empty, but Update refuses to send
     * them.
     */
    public void initSDK(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
        // 获取缓存对象
        if (cacheStore == null) {
            cacheStore = SecureStore.get(activity);
            deviceId = DeviceInfo.getDeviceId(activity);
        }

        // 存储当前SDK版本号
        sdkVersion = AssetConfigReader.getInstance().getBasicConfigValueFromAssets(activity, "version.properties", "versionname");
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "1.0.0";
        }
        Logger.v("Acme 当前SDK版本号为 ： " + sdkVersion);
        // 获取当前游戏版本号
        clientVersion = AppInfo.getVersionName(activity);

        // 判断当前缓存文件夹大小是否大于10，如果是，则清空缓存
        File folder = new File(activity.getCacheDir(), "Yodo1Cache");
        // Same size check as in GaReporter: a reported size above 10 clears the store.
        long mb = FileUtil.getFolderSize(folder);
        if (mb > 10) {
            if (cacheStore != null) {
                cacheStore.clear();
            }
        }

    }

    /**
     * TODO onResume() 方法---- 获取缓存对象
     *
     * @param activity activity
     */
    public void onResume(Activity activity) {
        if (cacheStore == null) {
            cacheStore = SecureStore.get(activity);
            deviceId = DeviceInfo.getDeviceId(activity);
        }
        launchTime = CryptoTimeUtil.getUTCTime();
    }

    /**
     * TODO event事件数据上报
     *
     * @param eventId 事件Id
     * @param params  自定义参数
     */
    public void onEvent(String eventId, HashMap<String, Object> params) {
        // 渠道Code
        String channel = "";
        // The channel saved in preferences wins over the static config value, which is used only
        // when the former is empty.
        if (activity != null) {
            channel = PrefsUtil.getString(activity, "ChannelCode");
        }
        if (TextUtils.isEmpty(channel)) {
            channel = OnlineConfigManager.ChannelCode;
        }

        JSONObject eventObj = new JSONObject();
        JSONObject event_data = new JSONObject();
        JSONObject eventJson = new JSONObject();
        try {
            // 自定义参数值处理
            for (Map.Entry<String, Object> stringEntry : params.entrySet()) {
                if (stringEntry.getValue() != null) {
                    event_data.put(stringEntry.getKey(), stringEntry.getValue());
                }
            }
            // The session id is read from SessionTracker at call time, so each event carries
            // whatever value it holds then.
            eventObj.put("sessionid", SessionTracker.sessionid);    // sessionId
            eventObj.put("timestamp", CryptoTimeUtil.getUTCTime()); // 时间戳
            eventObj.put("device_id", deviceId);                    // 设备Id
            eventObj.put("eventid", eventId);                       // 事件Id
            eventObj.put("event_data", event_data);                 // 自定义参数
            eventObj.put("channel", channel);                       // 渠道Code
            eventObj.put("client_version", clientVersion);          // 游戏当前版本

            // 构建事件数据
            eventJson.put("event", eventObj);

            // 事件数据缓存本地
            cacheEvent(eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TODO 上报launch数据
     *
     * @param context           上下文
     * @param sessionId         sessionId
     * @param terminal_SessionId terminal部分的sessionid
     * @param duration          terminal部分的时长
     */
    public void saveLaunchEvent(Context context, String sessionId, String terminal_SessionId, String duration) {
        // Builds one "launch" record holding device, network and channel details, plus a nested
        // "terminal" part for the previous session.
        JSONObject launchObj = new JSONObject();
        // 渠道Code
        String channel = "";
        if (activity != null) {
            channel = PrefsUtil.getString(activity, "ChannelCode");
        }
        if (TextUtils.isEmpty(channel)) {
            channel = OnlineConfigManager.ChannelCode;
        }

        JSONObject launchData = new JSONObject();
        JSONObject terminalObj = new JSONObject();
        try {
            launchData.put("sessionid", sessionId);             // sessionid
            launchData.put("timestamp", launchTime);            // 时间戳
            launchData.put("os", "android");                      // 手机系统
            launchData.put("device_id", deviceId);              // 设备Id
            launchData.put("channel", channel);                 // 渠道Code
            launchData.put("client_version", clientVersion);    // 游戏当前版本
            launchData.put("network", NetworkUtil.getNetWorkType(context));
            launchData.put("os_version", DeviceInfo.getOsVersion());
            launchData.put("phone_version", DeviceInfo.getPhoneVersion());
            launchData.put("device_name", DeviceInfo.getPhoneBrand());
            launchData.put("bundle_id", DeviceInfo.getPackagename(context));
            // 是否有READ_PHONE_STATE权限
            if (PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                launchData.put("mc", DeviceInfo.getMacAddress(context));
                launchData.put("imsi", NetworkUtil.getIMSI(context));
                launchData.put("imei", NetworkUtil.getIMEI(context));
                launchData.put("tab", NetworkUtil.isTablet(context) ? "1" : "0");
            }

            // terminal部分数据
            terminalObj.put("sessionid", terminal_SessionId);
            // An empty or null duration is recorded as "0".
            terminalObj.put("duration", TextUtils.isEmpty(duration) ? "0" : duration);
            launchData.put("terminal", terminalObj);
            // 构建事件数据
            launchObj.put("launch", launchData);
            // 事件数据缓存本地
            cacheEvent(launchObj);
            // The launch record is uploaded right after it is queued, unless the interval check
            // holds it back.
            Update(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only for the log line in Update.
     */
    int updateCount = 0;
    // The batch of the latest upload, as it was sent
    private String sentCache = "";

    /**
     * TODO 上报完善方法
     *
     * @param listener 状态监听
     */
    public void Update(final OnRequestCompleteListener listener) {
        Logger.d("Yodo1AnalyticsForDrateno   Update 调用次数  " + updateCount++);
        if (TextUtils.isEmpty(appKey)) {
            Logger.d("Yodo1AnalyticsForDrateno   appKey为空   中止上报");
            return;
        }
        // 5分钟上报一次
        Logger.d("当前时间 ： " + CryptoTimeUtil.getUTCTime());
        Logger.d("上一次上传时间： " + lastUploadTime);
        // The threshold is 297000 in getUTCTime units; because lastUploadTime is set on the next
        // line, before the cache is read or any reply arrives, an empty queue or a failed upload
        // still starts a new wait.
        if (CryptoTimeUtil.getUTCTime() - lastUploadTime < (long) (reportIntervalMs * 0.99)) {
            Logger.d("Yodo1AnalyticsForDrateno   5min上报一次数据");
            return;
        }

        lastUploadTime = CryptoTimeUtil.getUTCTime();
        String cache = cacheStore.getAESData(cacheKey);
        if (TextUtils.isEmpty(cache)) {
            Logger.d("Yodo1AnalyticsForDrateno   上报数据为空   中止上报");
            return;
        }
        // Records the batch as sent, so that clearCache keeps any events queued while the upload
        // is on its way.
        sentCache = cache;
        //获取timespan
        final String timestamp = CryptoTimeUtil.getUTCTime() + "";
        //计算sign
        String sign = Md5Util.MD5Encode(appKey + timestamp + "logupload");

        // The sign is the MD5 of appKey, timestamp and "logupload" joined; for appKey "k" and
        // timestamp "1000" the hashed text is "k1000logupload". If the cache does not parse, the
        // exception is caught before any field is set, and the body is "{}".
        JSONObject body_data = new JSONObject();
        try {
            JSONArray cacheList = new JSONArray(cache);
            body_data.put("game_appkey", appKey);
            body_data.put("timestamp", timestamp);
            body_data.put("data", cacheList);
            body_data.put("sdk_version", sdkVersion);
            body_data.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String body = body_data.toString();
        // 创建一个String请求
        final Request request = HttpClient.createStringRequest(System.getProperty("drateno.collect.url", "https://collect.example/log/event"), RequestMethod.POST);

        // 压缩请求数据
        byte[] arrays = null;
        try {
            // Content-Length gives the compressed size, because the gzip bytes are what the
            // request body carries.
            arrays = CryptoTimeUtil.gzipCompress(body);
            // 给请求添加参数
            request.addHeader("Content-Length", String.valueOf(arrays.length));
            request.addHeader("Content-Encoding", "gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 设置gzip压缩后的请求体
        request.setDefineRequestBody(new ByteArrayInputStream(arrays), "application/json");
        // Both outcomes are forwarded to the listener, which checks the reply body.
        HttpManager.getInstance().connect(0, request, new ResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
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
    public void onYodo1RequestComplete(HttpResponse httpResponse){
        // An empty reply leaves the queue as it is; a reply that does not parse as a JSON object
        // also keeps it, through the catch below.
        String result_str = httpResponse.getResponseString();
        Logger.d("acme游戏事件 上报结果： " + result_str);
        if (!TextUtils.isEmpty(result_str)) {
            JSONObject result = null;
            try {
                result = new JSONObject(result_str);
                // optInt returns 0 when error_code is missing or not numeric. Any JSON object
                // without an error_code therefore counts as success and clears the sent batch.
                int error_code = result.optInt("error_code");
                // A non-zero error_code keeps the whole queue for the next Update, whose interval
                // already restarted when this upload went out.
                if (error_code == 0) {
                    Logger.d("acme游戏事件 上报成功 ");
                    // 上报成功，删除当前缓存数据
                    clearCache();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("acme游戏事件 上报失败  返回数据为空 ");
        }
    }

    /**
     * TODO 本地缓存事件数据
     *
     * @param eventObj 单次事件数据缓存
     */
    private void cacheEvent(JSONObject eventObj) {
        // Opens the store from the saved activity only when one is available.
        if (cacheStore == null && activity != null) {
            cacheStore = SecureStore.get(activity);
        }
        JSONArray cacheList;
        // Read-modify-write of the whole array; stored text that fails to parse is replaced by a
        // new array holding only this record.
        String dataStr = cacheStore.getAESData(cacheKey);
        if (!TextUtils.isEmpty(dataStr)) {

            try {
                cacheList = new JSONArray(dataStr);
            } catch (JSONException e) {
                cacheList = new JSONArray();
            }
        } else {
            cacheList = new JSONArray();
        }
        // New records go at the end, so the sent batch is always at the front when clearCache
        // counts it off.
        cacheList.put(eventObj);
        cacheStore.putAESData(cacheKey, cacheList.toString());
        Logger.d("acme事件数据已成功缓存至本地");
    }

    /**
     * TODO 数据上报成功，清除缓存中的事件数据
     * As in GaReporter, only the sent batch goes: events cached while it was on its way stay for
     * the next upload.
     */
    private void clearCache() {
        // Writes back the records queued after the upload started, or removes the key when there
        // are none left.
        String rest = GaReporter.unsentEvents(cacheStore.getAESData(cacheKey), sentCache);
        if (rest != null) {
            cacheStore.putAESData(cacheKey, rest);
        } else {
            cacheStore.remove(cacheKey);
        }
        Logger.d("上报成功，删除本地缓存事件数据");
    }
}
