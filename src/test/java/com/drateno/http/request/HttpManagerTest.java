package com.drateno.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateno.common.util.Md5Util;
import com.drateno.net.HttpClient;
import com.drateno.net.rest.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /** A listener that notes each reply as "<what> ok <body>" or "<what> failed <status>". */
    static ResponseListener<String> noting(List<String> replies) {
        // Both callbacks add to the same list, so a test sees replies in the order they came, and
        // the word after the request number tells success from failure.
        return new ResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                replies.add(what + " ok " + response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                replies.add(what + " failed " + response.responseCode());
            }
        };
    }

    /** Starts the stand-in server and HttpManager; gives the address of the game's config on the CDN. */
    static String start() throws Exception {
        HttpManager.getInstance().initHttp(RuntimeEnvironment.getApplication());
        return Host.server(data -> {}).getUrl() + "/cdn/" + Md5Util.MD5Encode(Host.APP_KEY) + ".json";
    }

    @Test
    public void connectReportsTheReply() throws Exception {
        String url = start();
        List<String> replies = new CopyOnWriteArrayList<>();
        HttpManager.getInstance().connect(1, HttpClient.createStringRequest(url), noting(replies), false);
        Host.until(() -> !replies.isEmpty());
        // The reply is the CDN config JSON, whose first field is data_identifer 3. The whole reply
        // is the failure message if the prefix differs.
        assertTrue(replies.get(0), replies.get(0).startsWith("1 ok {\"data_identifer\":\"3\""));
    }

    @Test
    public void responseObjectReadsErrorCodeAndEmptyBody() {
        HttpManager http = HttpManager.getInstance();
        // With error_code 0, getResponse gives the parsed body, so data reads as x.
        HttpResponse ok = http.getResponseObject(1, new Response<>(200, "{\"error_code\":0,\"data\":\"x\"}"));
        assertEquals("x", ok.getResponse().optString("data"));

        // A non-zero error_code makes isSuccess false even under HTTP 200, and error_msg becomes
        // the message.
        HttpResponse refused = http.getResponseObject(1, new Response<>(200, "{\"error_code\":3,\"error_msg\":\"wrong_sign\"}"));
        assertFalse(refused.isSuccess());
        assertEquals(3, refused.getErrorCode());
        assertEquals("wrong_sign", refused.getMessage());

        // Status -1 with a null body yields error code 10102 and a null response string, and no
        // exception is thrown.
        HttpResponse empty = http.getResponseObject(0, new Response<>(-1, null));
        assertFalse(empty.isSuccess());
        assertEquals(10102, empty.getErrorCode());
        assertNull(empty.getResponseString());
    }
}
