/*
 * Keeps a process-wide copy of the app's online config as a JSON string. It loads the config first
 * from encrypted preferences, then refreshes it through a signed POST to a config server and falls
 * back to a CDN JSON file when that request fails. init must run first: it stores the app key and
 * context, opens the SecureStore, restores cached config and triggers one fetch. Fetches are
 * throttled to one per 20 minutes by a static timestamp that some failure paths reset. After each
 * accepted or confirmed response, the parsed JSON cache is cleared and an ONLINECONFIG_ACTION
 * broadcast tells receivers to reread values through getConfigParam.
 */
package com.drateno.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.drateno.common.util.AppInfo;
import com.drateno.common.util.Logger;
import com.drateno.common.util.Md5Util;
import com.drateno.common.util.PrefsUtil;
import com.drateno.common.util.SecureStore;
import com.drateno.net.HttpClient;
import com.drateno.net.RequestMethod;
import com.drateno.net.rest.Request;
import com.drateno.net.rest.Response;
import com.drateno.http.request.HttpManager;
import com.drateno.http.request.HttpResponse;
import com.drateno.http.request.OnRequestCompleteListener;
import com.drateno.http.request.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class OnlineConfigManager {

    private static OnlineConfigManager instance;

    /**
     * Parsed form of rawConfig. getJsonData builds it lazily, and sendConfigBroadcast sets it back
     * to null whenever rawConfig may have changed.
     */
    public JSONObject object = null;

    /**
     * Config payload as a JSON string; empty means no data yet. init writes it from the cache, and
     * both fetch callbacks write it from the network.
     */
    private String rawConfig = "";
    /**
     * Static, so it is shared across the process. It is opened lazily by init or
     * requestOnlineConfig with the first context seen, and the fetch callbacks rely on it already
     * being set.
     */
    private static SecureStore preferences;

    /**
     * Channel code read from the manifest meta-data. It is sent and signed in every server request
     * and stored with fetched data, so a changed channel clears the data identifier on the next
     * request.
     */
    public static String ChannelCode = "";
    private String appKey = "";
    private boolean useTestServer = false;

    private boolean initialized = false;


    /**
     * Start time of the last fetch. It is static, and resetting it to 0 lets the next
     * getOnlineConfig call pass the throttle immediately.
     */
    private static long lastFetchTime = 0;

    public static final String ONLINECONFIG_ACTION = "cn.drateno.broadcastreceiverregister.OnlineConfig";

    private LocationManager locationManager;
    private Context appContext;
    /**
     * Formatted to six decimals by updateLocation; both stay empty when no last known location was
     * found.
     */
    private String longitude = "";
    private String latitude = "";
    private Location lastLocation;

    private OnlineConfigManager() {
    }

    public static OnlineConfigManager getInstance() {
        if (null == instance) {
            instance = new OnlineConfigManager();
        }
        return instance;
    }

    /**
     * Returns the cached parse when present, otherwise parses rawConfig. With an empty rawConfig
     * the result is null. A malformed rawConfig throws on every call, because nothing is cached
     * after a failure.
     */
    public JSONObject getJsonData() throws JSONException {

        if (null != object) {
            return object;
        } else if (!TextUtils.isEmpty(rawConfig)) {
            object = new JSONObject(rawConfig);
        }
        return object;
    }

    /**
     * True as soon as a config string exists, even if it is not valid JSON.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(rawConfig);
    }

    /**
     * Does nothing without an app key or within 20 minutes (1,200,000 ms) of the last fetch. The
     * timestamp is set before the request starts, so calls made while it is in flight return
     * early.
     */
    public void getOnlineConfig(Context context) {
        if (TextUtils.isEmpty(this.appKey)) {
            Logger.d("getOnlineConfig appKey为空");
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastFetchTime < (20 * 1000 * 60)) {
            return;
        }
        lastFetchTime = currentTime;

        requestOnlineConfig(context, this.appKey, new OnRequestCompleteListener() {

            @Override
            public void onYodo1RequestComplete(HttpResponse yodo1HttpResponse) {
                String responseString = yodo1HttpResponse.getResponseString();
                try {
                    if (responseString != null) {
                        JSONObject object = new JSONObject(responseString);
                        // optInt yields 0 when error_code is absent, so a reply without that field
                        // is treated as success.
                        int errorCode = object.optInt("error_code");
                        if (errorCode == 0) {
                            String dataIdentifer = object.optString("data_identifer");
                            rawConfig = object.optString("data");
                            String locationIdentifer = object.optString("location_identifer");
                            String locationIdentiferTTL = object.optString("location_identifer_ttl");

                            preferences.putAESData("data_identifer", dataIdentifer);
                            preferences.putAESData("OnlineConfigParams", rawConfig);
                            // A stored location identifier is kept; only an empty stored value is
                            // replaced. requestOnlineConfig clears the stored value once its TTL
                            // runs out.
                            if (TextUtils.isEmpty(preferences.getAESData("location_identifer"))) {
                                preferences.putAESData("location_identifer", locationIdentifer);
                            }
                            preferences.putAESData("location_identifer_ttl", locationIdentiferTTL);
                            // This time and the TTL decide when the location identifier expires.
                            // The app key, channel and version saved below let the next request
                            // detect a changed app and drop the data identifier.
                            preferences.putAESData("timestamp_getdata", "" + System.currentTimeMillis());
                            preferences.putAESData("game_appkey", appKey);
                            preferences.putAESData("game_channelcode", ChannelCode);
                            preferences.putAESData("game_version", "" + AppInfo.getVersionName(context));

                            Logger.d("获取在线参数 " + responseString);

                            sendConfigBroadcast();
                        } else if (errorCode == 10) {
                            Logger.d("本地参数已是最新，无需更新");
                            sendConfigBroadcast();
                        } else {
                            Logger.d("" + errorCode + "" +
                                    "    Error : " + object.optString("error"));

                            // Other server errors go to the CDN copy. lastFetchTime stays set on
                            // this path, so the throttle still applies to the next call.
                            fetchCdnConfig();
                        }
                    } else {
                        // No body at all: clear the throttle so the next getOnlineConfig call
                        // retries the server, and try the CDN now.
                        lastFetchTime = 0;
                        fetchCdnConfig();
                    }
                } catch (JSONException e) {
                    Logger.d( e.getMessage() + "   " + e.getCause());

                    lastFetchTime = 0;
                    fetchCdnConfig();
                }
            }
        });
    }

    /**
     * Empty values count as missing, so a key mapped to "" returns defaultStr, just like an absent
     * key or absent config. optString also turns non-string values into their string form. Parse
     * errors are printed and return the default.
     */
    public String getConfigParam(String key, String defaultStr) {
        String result = defaultStr;
        String value = null;
        try {
            JSONObject data = getJsonData();
            if (null != data && !TextUtils.isEmpty(value = data.optString(key))) {
                result = value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d("getConfigParam key = " + key);
        Logger.d("getConfigParam result = " + result);
        return result;
    }


    /**
     * May be called more than once. The key and context are updated on each call, but the cache is
     * loaded only while rawConfig is empty. The location lookup and first fetch happen once, on
     * the first call with a non-empty key.
     */
    public void init(Context context, String appKey) {
        this.appKey = appKey;
        appContext = context;
        if (TextUtils.isEmpty(ChannelCode)) {
            // loadChannelCode reads through appContext, so the assignment above has to come first.
            loadChannelCode();
        }

        if (preferences == null) {
            preferences = SecureStore.get(context);
        }

        if (TextUtils.isEmpty(rawConfig)) {
            // Config from the previous run serves reads until a fetch replaces it.
            rawConfig = preferences.getAESData("OnlineConfigParams");
        }

        if (!TextUtils.isEmpty(appKey) && !initialized) {
            initialized = true;

            updateLocation(context);

            getOnlineConfig(context);
        }
    }

    private String loadChannelCode() {
        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);

            // metaData may be null or may lack the key. The catch covers the first case, and the
            // empty check below covers a null result, so ChannelCode ends up as "" either way.
            ChannelCode = applicationInfo.metaData.getString("Yodo1ChannelCode");
        } catch (Exception e) {
            Logger.d("Drateno ChannelCode未获取到，采用默认值");
        }

        if (TextUtils.isEmpty(ChannelCode)) {
            ChannelCode = "";
        }

        Logger.d("Yodo1Advert 当前渠道为：  " + ChannelCode);

        return ChannelCode;
    }

    /**
     * Builds the signed POST body and sends it. The listener is called from both the success and
     * failure paths with an HttpResponse of request type 1.
     */
    private void requestOnlineConfig(final Context context, final String appKey, final OnRequestCompleteListener listener) {
        if (preferences == null) {
            preferences = SecureStore.get(context);
        }
        // A version stored under appVersion in plain preferences takes precedence over the package
        // version name.
        String versionName = PrefsUtil.getString(context, "appVersion");
        if (TextUtils.isEmpty(versionName)) {
            versionName = AppInfo.getVersionName(context) + "";
        }
        if (TextUtils.isEmpty(versionName)) {
            Logger.i( "VersionName未获取到，采用默认值");
            versionName = "Default";
        }
        String dataIdentifer = "";
        if (!TextUtils.isEmpty(preferences.getAESData("data_identifer"))) {
            dataIdentifer = preferences.getAESData("data_identifer");
        }

        String timestamp = System.currentTimeMillis() + "";
        // MD5 of appKey, version, channel and timestamp joined with no separator. For example, key
        // "k", version "1.0", channel "c" and time 123 hash "k1.0c123". The same timestamp string
        // goes into the body.
        String sign = Md5Util.MD5Encode(appKey + versionName + ChannelCode + timestamp + "");

        if (TextUtils.isEmpty(dataIdentifer)) {
            dataIdentifer = "";
        }

        // A stored literal "null" is treated the same as no identifier.
        if (!TextUtils.isEmpty(dataIdentifer) && dataIdentifer.equals("null")) {
            dataIdentifer = "";
        }

        String lastAppKey = preferences.getAESData("game_appkey");
        String lastChannelCode = preferences.getAESData("game_channelcode");
        String lastVersion = preferences.getAESData("game_version");

        // cached data no longer matches this app key, channel or version
        if ((!TextUtils.isEmpty(lastAppKey) && !lastAppKey.equals(appKey)) ||
                (!TextUtils.isEmpty(lastChannelCode) && !lastChannelCode.equals(ChannelCode)) ||
                (!TextUtils.isEmpty(lastVersion) && !lastVersion.equals(versionName))) {
            dataIdentifer = "";
        }

        String location_identifer = preferences.getAESData("location_identifer");
        String location_identifer_ttl = preferences.getAESData("location_identifer_ttl");
        String timestamp_getdata = preferences.getAESData("timestamp_getdata");

        // The location identifier is dropped when its TTL has passed since the last successful
        // fetch, or when either stored number is missing or not numeric. Long.parseLong throws
        // NumberFormatException for null and for empty input.
        if (!TextUtils.isEmpty(location_identifer)) {
            try {
                long ttl = Long.parseLong(location_identifer_ttl);
                long dif = System.currentTimeMillis() - Long.parseLong(timestamp_getdata);

                // ttl is given in hours
                if (dif > 1000 * 60 * 60 * ttl) {
                    // For example, a ttl of "24" expires it once more than 86,400,000 ms have
                    // passed since timestamp_getdata. Only this expiry case also clears the stored
                    // copy; the parse-failure case just sends an empty value.
                    location_identifer = "";
                    preferences.putAESData("location_identifer", "");
                }
            } catch (NumberFormatException e) {
                location_identifer = "";
            }
        } else {
            location_identifer = "";
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("game_appkey", appKey);
            jsonObject.put("version", versionName);
            jsonObject.put("channel", ChannelCode);
            jsonObject.put("data_identifer", dataIdentifer);
            jsonObject.put("location_identifer", location_identifer);
            jsonObject.put("location_lng", longitude);
            jsonObject.put("location_lat", latitude);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        Logger.d("请求在线参数 : " + body);

        // The endpoint comes from a system property; when the property is unset, the URL is empty.
        String urlStr = System.getProperty("drateno.config.url", "");
        Request<String> request = HttpClient.createStringRequest(urlStr, RequestMethod.POST);
        request.setDefineRequestBody(body, "text/plain;charset=UTF-8");
        HttpManager.getInstance().connect(0, request, new ResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.d("getOnlineconfig===" + response.get());
                // Request type 1 marks a server response here, and 0 marks a CDN one in
                // requestCdnConfig.
                HttpResponse yodo1HttpResponse = HttpManager.getInstance().getResponseObject(1, response);

                listener.onYodo1RequestComplete(yodo1HttpResponse);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                HttpResponse yodo1HttpResponse = HttpManager.getInstance().getResponseObject(1, response);

                listener.onYodo1RequestComplete(yodo1HttpResponse);
            }
        }, false);
    }

    /**
     * Accepts the CDN data only when its data_identifer is numerically larger than the stored one,
     * counting an empty stored value as 0. Otherwise it reloads the stored config. Receivers are
     * notified in both cases, but not when the body is missing or invalid.
     */
    private void fetchCdnConfig() {
        requestCdnConfig(new OnRequestCompleteListener() {

            @Override
            public void onYodo1RequestComplete(HttpResponse yodo1HttpResponse) {
                String responseString = yodo1HttpResponse.getResponseString();
                Logger.d("获取CDN在线参数 " + responseString);
                try {
                    if (responseString != null) {
                        JSONObject object = new JSONObject(responseString);
                        String dataIdentifer = object.optString("data_identifer");
                        String currentDataIdentifer = preferences.getAESData("data_identifer");

                        if (TextUtils.isEmpty(currentDataIdentifer)) {
                            currentDataIdentifer = "0";
                        }

                        // For example, CDN "42" over stored "40" replaces the config, while "40"
                        // over "40" keeps the stored one. A missing or non-numeric identifier on
                        // either side throws NumberFormatException, which is handled below like
                        // bad JSON.
                        if (Long.parseLong(dataIdentifer) > Long.parseLong(currentDataIdentifer)) {
                            rawConfig = object.optString("data");

                            preferences.putAESData("data_identifer", dataIdentifer);
                            preferences.putAESData("OnlineConfigParams", rawConfig);
                        } else {
                            rawConfig = preferences.getAESData("OnlineConfigParams");
                        }

                        sendConfigBroadcast();
                    } else {
                        lastFetchTime = 0;
                    }
                } catch (JSONException | NumberFormatException e) {
                    Logger.d("" + e.getMessage() + "   " + e.getCause());
                    lastFetchTime = 0;
                }
            }
        });
    }

    /**
     * The test URL uses the raw app key. The normal URL appends the MD5 of the key to a base taken
     * from a system property.
     */
    private void requestCdnConfig(final OnRequestCompleteListener listener) {
        String urlStr = null;
        if (useTestServer) {
            urlStr = "http://203.0.113.10:8000/" + appKey + ".json";
        } else {
            urlStr = System.getProperty("drateno.config.cdn", "") + Md5Util.MD5Encode(appKey) + ".json";
        }

        Request<String> request = HttpClient.createStringRequest(urlStr);
        HttpManager.getInstance().connect(0, request, new ResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.d("getCDNOnlineConfig===" + response.get());
                HttpResponse yodo1HttpResponse = HttpManager.getInstance().getResponseObject(0, response);

                listener.onYodo1RequestComplete(yodo1HttpResponse);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                HttpResponse yodo1HttpResponse = HttpManager.getInstance().getResponseObject(0, response);

                listener.onYodo1RequestComplete(yodo1HttpResponse);
            }
        }, false);
    }

    private void sendConfigBroadcast() {
        // The config may have changed: getJsonData parses it anew.
        object = null;
        Logger.d("Yodo1OnlineConfig  拿到在线参数，发送广播");
        Intent intent = new Intent(OnlineConfigManager.ONLINECONFIG_ACTION);
        // appContext is set by init, so a broadcast before init has run would fail here.
        appContext.sendBroadcast(intent);
    }

    /**
     * Reads only cached fixes, GPS first and then network, without requesting fresh updates.
     * Without location permission, the SecurityException is caught and the coordinates keep their
     * previous values.
     */
    private void updateLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                Logger.d("当前GPS定位经纬度为 ： getLatitude ： " + lastLocation.getLatitude() + "  getLongitude：" + lastLocation.getLongitude());

                // Locale.US keeps a dot as the decimal separator on any device locale; for
                // example, 116.3975 becomes "116.397500".
                longitude = String.format(Locale.US, "%.6f", lastLocation.getLongitude());
                latitude = String.format(Locale.US, "%.6f", lastLocation.getLatitude());
            } else {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastLocation != null) {
                    Logger.d("当前网络定位经纬度为 ： getLatitude ： " + lastLocation.getLatitude() + "  getLongitude：" + lastLocation.getLongitude());

                    longitude = String.format(Locale.US, "%.6f", lastLocation.getLongitude());
                    latitude = String.format(Locale.US, "%.6f", lastLocation.getLatitude());
                }
            }
        } catch (SecurityException exception) {
            Logger.d("当前定位异常");
        }
    }
}
